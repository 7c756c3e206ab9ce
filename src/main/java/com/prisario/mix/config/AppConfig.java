/*
 * Static configuration for the app: feature flags, output folder names, tab indices, timing
 * presets, and the mappings that turn a folder name or the current activity into a title string, a
 * target activity class or a set of library fragments. All members are static, so callers read the
 * constants and call the methods directly. Folder names are the shared key: "Output", "Beat" and
 * "ZenmeVia" choose titles, content activities and library folders, so the constants and the
 * literals compared in the methods must stay equal. The navigation-bar set is filled by a static
 * block during class initialization, before any method can read it.
 */
package com.prisario.mix.config;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bumptech.glide.manager.b_2;
import com.prisario.zenmevia.activity.TorraDexActivity;
import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.activity.BeatTutorialActivity;
import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.cynelix.activity.SamplerLibraryActivity;
import com.prisario.cynelix.activity.ScoreActivity;
import com.prisario.cynelix.activity.TutorialActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityMyRecording;
import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.activity.SelectLanguageActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.AudioRenderActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.FolderActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.audio.AudioListFragment;
import app.ui.audio.AudioSetFragment;
import app.ui.base2.ActivityFragment;

import util.DualList;

/**
 * Keep stops code shrinking from removing or renaming this class, so its name and members stay as
 * written in the built app.
 */
@Keep
public class AppConfig {
    /**
     * These flags are compile-time constants, so javac inlines their values into every class that
     * reads them; changing one means recompiling those classes, and branches on them can be
     * dropped at compile time.
     */
    public static final boolean SHOW_GIFT_WALL = false;
    public static final boolean HAS_PAID = true;//内购
    public static final boolean HAS_ONLINE_SONG = true;//在线歌曲
    public static final boolean NATIVE_LIST_MY_RECORDING = true;//原生列表样式
    public static final boolean NATIVE_LIST_SONG = true;
    public static final boolean NATIVE_LIST_RINGTONE_OUT = true;
    public static final boolean NATIVE_LIST_RINGTONE_SONG = true;

    /**
     * The three entries equal RECORDING_OUTPUT_FOLDER, BEAT_MUSIC_OUTPUT_FOLDER and
     * BEAT_MAKER_OUTPUT_FOLDER below; edit them together.
     */
    public static final String[] RECORDING_OUTPUT_FOLDERS = {"Output", "Beat", "ZenmeVia"};

    public static final Map<String, String> COMPAT_OLD_FOLDER_MAP = new HashMap<>();

    /**
     * Tab indices follow the order in which createLibraryFragments adds its six fragments: 0 is
     * the set built from the folder argument, 1 the second set, then artists 2, albums 3, folders
     * 4 and playlists 5. Reordering either side breaks the other.
     */
    public static final int TAB_RECORD = 0;
    public static final int TAB_TRACK = 1;
    public static final int TAB_ARTIST = 2;
    public static final int TAB_ALBUM = 3;
    public static final int TAB_FOLDER = 4;
    public static final int TAB_PLAYLIST = 5;
    /**
     * The default is index 1, which is the second list fragment in createLibraryFragments.
     */
    public static final int TAB_DEFAULT = TAB_TRACK;

    public static final String APP_PRIVACY_URL = "https://studio.example/djmusic/AppPrivacy.html";
    public static final String APP_PRIVACY_CN_URL = "https://studio.example/djmusic/AppPrivacy_cn.html";
    public static final int STRING_SONG = R.string.song;
    public static final int STRING_SONGS = R.string.songs;
    // 自动淡化的时长设定值
    public static float[] AUTO_FADE_DURATIONS = new float[]{
            0.2f, 0.5f, 0.8f, 1.0f,
            2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 11.0f, 12.0f, 13.0f, 14.0f, 15.0f, 16.0f, 17.0f, 18.0f, 19.0f, 20.0f,
            25.0f, 30.0f};
    // 录音时长设定值
    public static int[] RECORD_LIMITS = new int[]{-1, 5, 10, 15, 30, 45, 60, 90, 120, 180, 240, 300, 420, 600};
    /**
     * 120 matches RECORD_LIMITS[8]; if that array changes, keep the default among its values.
     */
    public static int DEFAULT_RECORD_LIMIT = 120;
    /**
     * Not final, so it can change at runtime; isLockAllowed reads its current value on each call.
     */
    public static boolean FREE = true;
    public static final float[] PRESET_PERIODS = {
            0.5f, 0.8f, 1.0f, 1.3f,
            1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, };
    /**
     * Index and value must agree: PRESET_PERIODS runs 0.5, 0.8, 1.0, 1.3, 1.5, 2.0, 2.5, so index
     * 6 gives 2.5, the value on the next line. Inserting or removing an earlier entry breaks this.
     */
    public static final int PRESET_PERIOD_DEFAULT_INDEX = 6;
    public static final float PRESET_PERIOD_DEFAULT_VALUE = 2.5f;

    public static final float PITCH_SLIDER_RANGE_DEFAULT = 0.3f;

    public static void initCompatOldFolderMap() {
    }

    public static final String PROJECT_ROOT_DIR = "DJMusicPlayer";
    /**
     * These three values are also compared as string literals in getMyCreationTitle,
     * getRecordSetTitle and getRecordContentClass, so renaming one here alone changes no routing.
     */
    public static final String RECORDING_OUTPUT_FOLDER = "Output";
    public static final String BEAT_MAKER_OUTPUT_FOLDER = "ZenmeVia";
    public static final String BEAT_MUSIC_OUTPUT_FOLDER = "Beat";
    public static final String RINGTONE_CLIP_DIR = "Cut";
    public static final String RINGTONE_MERGE_DIR = "Merge";
    public static final String RINGTONE_MIX_DIR = "Mix";

    public static String getEmailAddress() {
        return "dev@studio.example";
    }

    public static int getChargeDescription() {
        return R.string.subscribe;
    }

    public static void doChargeOperation(BaseActivity context) {
        RemoveAdsActivity.launch(true, context);
    }

    /**
     * Returns whatever FREE holds at call time; with its initial true, locking is allowed.
     */
    public static boolean isLockAllowed() {
        return FREE;
    }

    public static String getMyCreationTitle(Context context, String folder) {
        // Null or unknown folders fall through to the generic title. For example, null yields
        // my_recordings, because equals on a literal returns false for null.
        if ("Output".equals(folder)) {
            return context.getString(R.string.dj_mixer);
        } else if ("Beat".equals(folder)) {
            return context.getString(R.string.groove_pad);
        } else if ("ZenmeVia".equals(folder)) {
            return context.getString(R.string.beat_maker);
        }
        return context.getString(R.string.my_recordings);
    }

    public static String getRecordSetTitle(Context context, String folder) {
        // Only Output gets its own title here; Beat and ZenmeVia share my_recordings, unlike in
        // getMyCreationTitle.
        if ("Output".equals(folder)) {
            return context.getString(R.string.my_mixer);
        }
        return context.getString(R.string.my_recordings);
    }

    public static Class<? extends Activity> getHomeActivityClass() {
        return HomeActivity.class;
    }

    public static Class<? extends Activity> getRecordContentClass(String folder) {
        // Output, null and any unlisted folder all open MainActivity; only Beat and ZenmeVia route
        // elsewhere.
        if ("Beat".equals(folder)) {
            return CyneLixActivity.class;
        } else if ("ZenmeVia".equals(folder)) {
            return ZenmeViaActivity.class;
        }
        return MainActivity.class;
    }

    // 返回 true 的页面自动管理导航栏
    public static boolean autoManageNavigationBar(Activity activity) {
        // Uses an exact class lookup via getClass(), so a subclass of a listed activity returns
        // false.
        return MANAGE_NB_CLASS_MAPS.contains(activity.getClass());
    }

    // 需要自动管理导航栏的页面
    private static final Set<Class<?>> MANAGE_NB_CLASS_MAPS = new HashSet<>();

    static {
        // Listing an activity here is how it opts into automatic navigation-bar management;
        // nineteen classes are added.
        MANAGE_NB_CLASS_MAPS.add(TorraDexActivity.class);
        MANAGE_NB_CLASS_MAPS.add(BeatTutorialActivity.class);
        MANAGE_NB_CLASS_MAPS.add(CyneLixActivity.class);
        MANAGE_NB_CLASS_MAPS.add(SamplerLibraryActivity.class);
        MANAGE_NB_CLASS_MAPS.add(ScoreActivity.class);
        MANAGE_NB_CLASS_MAPS.add(TutorialActivity.class);
        MANAGE_NB_CLASS_MAPS.add(HomeActivity.class);
        MANAGE_NB_CLASS_MAPS.add(SelectLanguageActivity.class);
        MANAGE_NB_CLASS_MAPS.add(SettingActivity.class);

        MANAGE_NB_CLASS_MAPS.add(ActivityAudioLibrary.class);
        MANAGE_NB_CLASS_MAPS.add(ActivityMyRecording.class);
        MANAGE_NB_CLASS_MAPS.add(ActivitySamplerStore.class);
        MANAGE_NB_CLASS_MAPS.add(AudioMergeActivity.class);
        MANAGE_NB_CLASS_MAPS.add(AudioMixActivity.class);
        MANAGE_NB_CLASS_MAPS.add(AudioRenderActivity.class);
        MANAGE_NB_CLASS_MAPS.add(AudioSelectActivity.class);
        MANAGE_NB_CLASS_MAPS.add(AudioTrimActivity.class);
        MANAGE_NB_CLASS_MAPS.add(FolderActivity.class);
        MANAGE_NB_CLASS_MAPS.add(AudioOutputActivity.class);
    }

    // 页面支持查看录音时的操作
    public static void viewRecord(BaseActivity context) {
        // The instanceof checks run in order, so a subclass of MainActivity takes the first
        // branch; an activity matching none of the three does nothing.
        if (context instanceof MainActivity) {
            ActivityAudioLibrary.launch(context, new LibraryOptions(RECORDING_OUTPUT_FOLDER, true), 0, true);
        } else if (context instanceof CyneLixActivity) {
            ActivityAudioLibrary.launch(context, new LibraryOptions(BEAT_MUSIC_OUTPUT_FOLDER, true), 123, false);
        } else if (context instanceof ZenmeViaActivity) {
            // ZenmeVia recordings open TorraDexActivity with argument 2 rather than the audio
            // library.
            TorraDexActivity.start(context, 2);
        }
    }

    // 创建库页面的片段及其标题
    public static DualList<List<ActivityFragment>, List<String>> createLibraryFragments(Context context, String folder) {
        // fragments and keys are parallel lists: the title at index i labels fragment i, so each
        // add to one is paired with an add to the other.
        ArrayList<ActivityFragment> fragments = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        AudioItemSet set = b_2.p(folder);
        fragments.add(AudioListFragment.newInstance(set, false));
        keys.add(set.title.toUpperCase());
        // The set variable is reused for the second list fragment; the first fragment already
        // holds its own reference.
        set = b_2.q();
        fragments.add(AudioListFragment.newInstance(set, false));
        keys.add(set.title.toUpperCase());
        // The remaining four tabs take fixed titles from string resources, upper-cased like the
        // set titles so all six labels match in case.
        fragments.add(AudioSetFragment.newInstance(-3));
        keys.add(context.getString(R.string.artists).toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-2));
        keys.add(context.getString(R.string.albums).toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-4));
        keys.add(context.getString(R.string.folders).toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-6));
        keys.add(context.getString(R.string.playlists).toUpperCase());
        // first carries the fragments and second the titles, both the lists built above.
        DualList<List<ActivityFragment>, List<String>> result = new DualList<>();
        result.first = fragments;
        result.second = keys;
        return result;
    }
}
