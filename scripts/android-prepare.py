#!/usr/bin/env python3
"""Android part of the build, run by Maven in generate-sources.

Unpacks the AARs that maven-dependency-plugin copied (their classes onto the class path), mends a
copy of their res folders for Debian's aapt 1, runs aapt to make R and the resources APK, writes the
Robolectric config, and builds the native library of the stand-ins with gcc.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = sys.argv[1]
ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# com.prisario.audio keeps the R class of the first commit.
OWN_R = {'com.prisario.audio'}


def unpack_classes(aar_dir, dest):
    os.makedirs(dest, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            open(stamp, 'w').close()
        jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.startswith('META-INF/') or n.endswith('/'):
                        continue
                    target = os.path.join(dest, n)
                    if os.path.exists(target):
                        continue
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with z.open(n) as src, open(target, 'wb') as dst:
                        shutil.copyfileobj(src, dst)


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    # no format on android: attributes
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    # fractions as dimens
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    # a repeated <attr> inside one declare-styleable
    def dedupe(m):
        seen = set()
        out = []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    return text


def expand_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        for _ in range(3):
            new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def extract_aapt_attrs(res, lib):
    """Moves each inline <aapt:attr> block into a file of its own."""
    count = 0
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        if '<aapt:attr' not in text:
            continue
        while True:
            m = re.search(r'<aapt:attr\s+name="([^"]+)"\s*>(.*?)</aapt:attr>', text, flags=re.S)
            if not m:
                break
            attr, body = m.group(1), m.group(2).strip()
            root = re.match(r'<([a-zA-Z-]+)', body).group(1)
            folder = {'vector': 'drawable', 'animated-vector': 'drawable', 'selector': 'drawable',
                      'objectAnimator': 'animator', 'set': 'animator', 'animator': 'animator',
                      'pathInterpolator': 'interpolator'}.get(root, 'drawable')
            count += 1
            name = '%s_aapt_%d' % (lib.replace('-', '_').replace('.', '_'), count)
            if 'xmlns:android' not in body.split('>', 1)[0]:
                body = re.sub(r'^<([a-zA-Z-]+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', body)
            os.makedirs(os.path.join(res, folder), exist_ok=True)
            open(os.path.join(res, folder, name + '.xml'), 'w', encoding='utf-8').write(
                '<?xml version="1.0" encoding="utf-8"?>\n' + body + '\n')
            # the attribute moves onto the parent element
            start = text.rfind('<', 0, m.start())
            while text[start + 1] in '/!?':
                start = text.rfind('<', 0, start)
            parent_end = text.find('>', start)
            insert = ' %s="@%s/%s"' % (attr, folder, name)
            selfclose = text[parent_end - 1] == '/'
            pos = parent_end - 1 if selfclose else parent_end
            text = text[:m.start()] + text[m.end():]
            text = text[:pos] + insert + text[pos:]
        text = re.sub(r'\s+xmlns:aapt="[^"]+"', '', text)
        open(f, 'w', encoding='utf-8').write(text)


def copy_res(src, dest, lib):
    shutil.copytree(src, dest)
    for d in os.listdir(dest):
        m = re.search(r'-v(\d+)$', d) or re.search(r'-v(\d+)-', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(dest, d))
    for f in glob.glob(os.path.join(dest, 'values*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = fix_values(text)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)
    for f in glob.glob(os.path.join(dest, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'"@id/', '"@+id/', text)
        new = re.sub(r'@android:color/system_[a-z0-9_]+', '@android:color/black', new)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)
    expand_macros(dest)
    extract_aapt_attrs(dest, lib)


def newest(paths):
    t = 0
    for p in paths:
        if not os.path.exists(p):
            continue
        for dirpath, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(dirpath, f)))
    return t


def run_aapt():
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    app_res = os.path.join(ROOT, 'src/main/res')
    assets = os.path.join(ROOT, 'src/main/assets')
    apk = os.path.join(T, 'resources.ap_')
    rdir = os.path.join(T, 'generated-sources', 'r')
    if os.path.exists(apk) and os.path.isdir(rdir) and \
            os.path.getmtime(apk) >= newest([manifest, app_res, assets, os.path.abspath(__file__)]):
        return
    libres = os.path.join(T, 'aar-res')
    shutil.rmtree(libres, ignore_errors=True)
    os.makedirs(libres)
    libs = []
    packages = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, 'aar', name)
        pkg = manifest_package(os.path.join(d, 'AndroidManifest.xml'))
        if pkg and pkg not in packages and pkg not in OWN_R and pkg != APP_PACKAGE:
            packages.append(pkg)
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            dest = os.path.join(libres, name)
            copy_res(os.path.join(d, 'res'), dest, name)
            libs.append((0 if name.startswith('material-') else 1, dest))
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', app_res]
    for _, dest in sorted(libs):
        cmd += ['-S', dest]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', rdir, '--extra-packages', ':'.join(packages), '-F', apk]
    subprocess.run(cmd, check=True)
    # android:lStar is left out of the styleables above; core reads it under that name.
    for r in glob.glob(os.path.join(rdir, '**', 'R.java'), recursive=True):
        text = open(r, encoding='utf-8').read()
        m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(m.group(0), m.group(0) +
                                '\n        public static final int ColorStateListItem_android_lStar=%s;' % m.group(1))
            open(r, 'w', encoding='utf-8').write(text)


def write_test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n'
        'android_custom_package=%s\n' % (
            os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(ROOT, 'src/main/assets'),
            os.path.join(T, 'resources.ap_'), APP_PACKAGE))


def build_native():
    """The stand-in for the native library audiobase, for java.library.path in runs and tests."""
    sources = sorted(glob.glob(os.path.join(ROOT, 'stubs', 'native', '*.c')))
    if not sources:
        return
    out = os.path.join(T, 'native')
    os.makedirs(out, exist_ok=True)
    lib = os.path.join(out, 'libaudiobase.so')
    if os.path.exists(lib) and os.path.getmtime(lib) >= newest(sources):
        return
    java_home = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', os.path.join(java_home, 'include'),
                    '-I', os.path.join(java_home, 'include', 'linux'), '-o', lib] + sources + ['-lm'], check=True)


unpack_classes(os.path.join(T, 'aars'), os.path.join(T, 'classes'))
unpack_classes(os.path.join(T, 'test-aars'), os.path.join(T, 'test-classes'))
run_aapt()
write_test_config()
build_native()
