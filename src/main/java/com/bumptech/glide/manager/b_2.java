package com.bumptech.glide.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;

import dj.music.mix.audio.effect.mixer.R;

import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's own helpers that the shrinker merged into one class under Glide's package (Glide has no
 * such class): track and set helpers, the app's folders, storage volumes.
 *
 * Set types: -1 all songs, -2 album, -3 artist, -4 folder, -6 playlist, -7 one of the app's own
 * output folders, -8 and -9 the saved queues of players 0 and 1, -10 a further queue.
 */
public class b_2 {

    /** ZenmeViaDbHelper keeps an instance as its lock object. */
    public b_2() {
    }

    /** True when item is a real track (not null, not AudioItem.EMPTY, with a path). */
    public static boolean D(AudioItem item) {
        return item != null && item != AudioItem.EMPTY && !TextUtils.isEmpty(item.path);
    }

    /** True for the queue set types, whose lists may hold one track several times. */
    public static boolean C(int setType) {
        return setType == -8 || setType == -9 || setType == -10;
    }

    /** The root of shared storage, ending in "/". */
    public static String u() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** The app's folder on shared storage, ending in "/". */
    public static String v() {
        return u() + AppConfig.PROJECT_ROOT_DIR + "/";
    }

    /** The full path (no trailing "/") of one of the app's output folders. */
    public static String w(String folderName) {
        return v() + folderName;
    }

    /** The primary storage volume's root path. */
    public static String t(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root paths of every mounted storage volume, the primary one first. */
    public static List<String> A(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(t(context));
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /**
     * Rewrites a MediaStore path that names shared storage by another alias (/sdcard, ...) against
     * storageRoot ("/"-terminated).
     */
    public static String G(String storageRoot, String path) {
        if (path == null || path.startsWith(storageRoot)) {
            return path;
        }
        String[] aliases = {"/sdcard/", "/mnt/sdcard/", "/storage/self/primary/"};
        for (String alias : aliases) {
            if (path.startsWith(alias)) {
                return storageRoot + path.substring(alias.length());
            }
        }
        return path;
    }

    /** The player an activity was opened for (the "KEY_PLAYER_INDEX" extra), 0 by default. */
    public static int x(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent == null ? 0 : intent.getIntExtra("KEY_PLAYER_INDEX", 0);
    }

    /**
     * The mixer's built-in sampler group (id "preset_id"), used while no downloaded or imported
     * group is chosen for a slot. Its sounds are the app's assets sampler/preset/1.wav to 8.wav,
     * which the sampler opens by these relative paths.
     */
    public static com.prisario.mix.samples.SamplerGroup s() {
        com.prisario.mix.samples.SamplerGroup group = new com.prisario.mix.samples.SamplerGroup();
        group.id = "preset_id";
        group.title = "Default";
        for (int i = 1; i <= 8; i++) {
            com.prisario.mix.samples.SamplerItem item = new com.prisario.mix.samples.SamplerItem();
            item.id = String.valueOf(i);
            item.title = String.valueOf(i);
            item.url = "sampler/preset/" + i + ".wav";
            group.items.add(item);
        }
        return group;
    }

    /** The set of all songs. */
    public static AudioItemSet q() {
        AudioItemSet set = new AudioItemSet();
        set.type = -1;
        set.title = ActivityTracker.getInstance().application.getString(R.string.songs);
        return set;
    }

    /** The set of one of the app's output folders ("Output", "Beat", "ZenmeVia"). */
    public static AudioItemSet p(String folderName) {
        AudioItemSet set = new AudioItemSet();
        set.type = -7;
        set.title = AppConfig.getRecordSetTitle(ActivityTracker.getInstance().application, folderName);
        set.description = w(folderName);
        return set;
    }

    /** The saved queue of player 0 or 1; its playlist_map rows use the type as playlist id (modifiedTime). */
    public static AudioItemSet o(int playerIndex) {
        AudioItemSet set = new AudioItemSet();
        set.type = playerIndex == 0 ? -8 : -9;
        set.modifiedTime = set.type;
        return set;
    }

    /** Copies of the items, each with its own queue id, for a queue. */
    public static List<AudioItem> n(List<AudioItem> items) {
        ArrayList<AudioItem> copies = new ArrayList<>(items == null ? 0 : items.size());
        if (items != null) {
            for (AudioItem item : items) {
                AudioItem copy = item.copy();
                copy.queueId = ++AudioItem.maxQueueId;
                copies.add(copy);
            }
        }
        return copies;
    }

    /** Fills each item's fast-scroll section (the first letter of its title). */
    public static void k(List<AudioItem> items) {
        for (AudioItem item : items) {
            item.sectionName = section(item.title);
        }
    }

    /** Fills each set's fast-scroll section, which the set list reads from coverPath. */
    public static void l(List<AudioItemSet> sets) {
        for (AudioItemSet set : sets) {
            set.coverPath = section(set.title);
        }
    }

    private static String section(String title) {
        if (TextUtils.isEmpty(title)) {
            return "#";
        }
        char first = Character.toUpperCase(title.trim().isEmpty() ? '#' : title.trim().charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** True when the title, artist or album contains keyword, ignoring case. */
    public static boolean B(AudioItem item, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        String key = keyword.toLowerCase(Locale.getDefault());
        return contains(item.title, key) || contains(item.artist, key) || contains(item.album, key);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    /** Shares the track's file. */
    public static void H(Context context, AudioItem item) {
        if (item == null || item.path == null || !new File(item.path).exists()) {
            return;
        }
        try {
            File file = new File(item.path);
            Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception e) {
            ToastUtils.showToastRes(context, R.string.share_failed);
        }
    }

    /**
     * Decodes the file frame by frame into the open encoder codec, until it ends or the
     * PreviewEncoder held by the callback is cancelled. A file that can't be decoded throws.
     */
    public static void F(long codec, java.io.File src, app.util3.Callback callback) {
        long stream = com.prisario.audio.AudioStream.create(src.getAbsolutePath());
        if (stream == 0) {
            throw new IllegalStateException("can't decode " + src);
        }
        try {
            int channels = Math.max(1, com.prisario.audio.AudioStream.getParami(stream, "key_channels"));
            int sampleRate = Math.max(1, com.prisario.audio.AudioStream.getParami(stream, "key_sample_rate"));
            int bits = com.prisario.audio.AudioStream.getParami(stream, "key_bit_rate") / (sampleRate * channels);
            int blockAlign = Math.max(1, channels * bits / 8);
            byte[] buffer = new byte[com.prisario.audio.AudioStream.getParami(stream, "key_frame_size") * 2 * channels];
            while (!((app.importer.PreviewEncoder) callback.target).cancelled) {
                int bytes = com.prisario.audio.AudioStream.moveNextFrame(stream, buffer, 0);
                if (bytes <= 0) {
                    break;
                }
                com.prisario.audio.AudioCodec.write(codec, buffer, bytes / blockAlign);
            }
        } finally {
            com.prisario.audio.AudioStream.release(stream);
        }
    }
}
