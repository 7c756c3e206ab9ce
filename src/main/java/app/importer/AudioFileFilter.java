/*
 * Accepts only files with a nonzero length whose extension matches, ignoring case, one of the
 * first ten entries of AudioExtensions.EXTENSIONS.
 */
package app.importer;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

import app.util3.FileUtils;
import formats.AudioExtensions;

public final class AudioFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // File.length() returns 0 for a file that does not exist, so missing files are rejected
        // here as well.
        if (file.length() <= 0L)
            return false;
        String path = file.getAbsolutePath();
        String extension = FileUtils.getFileExtension(path, false);
        String[] extensions = AudioExtensions.EXTENSIONS;
        if (TextUtils.isEmpty(extension))
            return false;
        for (int i = 0; i < 10; i++) {
            if (extension.equalsIgnoreCase(extensions[i]))
                return true;
        }
        return false;
    }
}
