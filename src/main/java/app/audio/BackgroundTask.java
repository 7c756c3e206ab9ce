/*
 * Runs one of several unrelated jobs chosen by kind, casting target and argument to the types that
 * job expects; a mismatched pair throws ClassCastException. Kinds 0 to 7 each have their own case,
 * and every other value, negative ones included, falls to the waveform case. Kinds 1, 2, 3, 6 and
 * 7 just pass the argument on with the target; kinds 0, 4 and 5 do their own work.
 */
package app.audio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

import app.beat.EventBus;
import app.beat.db.BaseDao;
import app.beat.db.ThemeDao;
import app.beat.event.ThemeDeletedEvent;
import app.db3.PlaylistMapDao;
import app.cynelix.model.DownloadTask;
import app.cynelix.model.SamplerManager;
import app.events.PlaylistChangedEvent;
import app.events2.AudioPlaylistManager;
import app.preset.ThemePresets;
import x9.MicRecorder;
import app.ui.audio.AudioLibraryFragment;
import app.ui.base2.ActivityFragment;
import app.ui.base2.MainFabController;
import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.ToastUtils;
import app.waveform.WaveformLoader;
import cue.CueController;

import java.util.ArrayList;

public final class BackgroundTask implements Runnable {
    public final Object argument;
    public final Object target;
    public final int kind;

    public BackgroundTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Fragment fragment = null;
        MainFabController mainFabController = null;
        switch (kind) {
            case 0:
                ThemeManager themeManager = (ThemeManager) target;
                Theme theme = (Theme) argument;

                // Deleting the theme in use, or the default when no theme has been set, first
                // switches back to the default with force, so listeners hear of the change even if
                // the default is already held.
                Theme currentTheme = themeManager.theme;
                if (currentTheme == null) {
                    currentTheme = ThemePresets.defaultTheme;
                }
                if (currentTheme.equals(theme)) {
                    themeManager.setTheme(ThemePresets.defaultTheme, true);
                }
                BaseDao themeDao = ThemeDao.getInstance();
                long themeId = theme.getId();

                // The row is deleted by its _id; a failure is swallowed, the DAO is released in
                // finally, and ThemeDeletedEvent is still posted.
                try {
                    themeDao.getDatabase().delete(
                            "theme",
                            "_id = ?",
                            new String[]{
                                    String.valueOf(themeId)
                            }
                    );
                } catch (Exception e) {
                    if (LogUtils.DEBUG) {
                    }
                } finally {
                    themeDao.release();
                }
                EventBus.getInstance().post(new ThemeDeletedEvent());
                return;

            case 1:
                RolloutsStateSubscriptionsHandler.c(
                        (RolloutsStateSubscriber) target,
                        (RolloutsState) argument
                );
                return;

            case 2:
                ((SamplerManager) target).resetPadView((DownloadTask) argument);
                return;

            case 3:
                ((ActivityTracker) target).addEventListener((ActivityTracker.ActivityEventListener) argument);
                return;

            case 4:
                // Adds the selected items to the activity's audio set, then shows a toast whose
                // text is built from the set's type and the returned count.
                ActivityAudioItemSelect activityAudioItemSelect = (ActivityAudioItemSelect) target;
                int i = ActivityAudioItemSelect.DEFAULT_SELECTED_COUNT;
                activityAudioItemSelect.getClass();
                int addItemsToPlaylist = PlaylistMapDao.getInstance().addItemsToPlaylist((ArrayList) argument, activityAudioItemSelect.audioSet);
                ToastUtils.showToast(
                        activityAudioItemSelect,
                        0,
                        AudioPlaylistManager.getResultMessage(
                                activityAudioItemSelect,
                                activityAudioItemSelect.audioSet.type,
                                addItemsToPlaylist
                        )
                );
                // A negative count skips the change notice and the UI-thread callback; zero or
                // more posts both.
                if (addItemsToPlaylist >= 0) {
                    AudioPlaylistManager.getInstance().notifyItemChanged(new PlaylistChangedEvent());
                    activityAudioItemSelect.runOnUiThread(new androidx.activity.k_2(activityAudioItemSelect, 9));
                    return;
                }
                return;

            case 5:
                AudioLibraryFragment audioLibraryFragment = (AudioLibraryFragment) target;
                audioLibraryFragment.getClass();
                // Finds the page on screen by the tag FragmentPagerAdapter gives its pages,
                // 'android:switcher:' plus pager view id and item id; a pager with id 7 showing
                // item id 2 gives 'android:switcher:7:2'. Any exception leaves fragment null.
                try {
                    FragmentManager childFragmentManager = audioLibraryFragment.getChildFragmentManager();
                    FragmentPagerAdapter fragmentPagerAdapter = audioLibraryFragment.pagerAdapter;
                    int i3 = audioLibraryFragment.viewPager.getId();
                    int currentItem = audioLibraryFragment.viewPager.getCurrentItem();
                    fragmentPagerAdapter.getClass();
                    fragment = childFragmentManager.findFragmentByTag("android:switcher:" + i3 + ":" + fragmentPagerAdapter.getItemId(currentItem));
                } catch (Exception e4) {
                }
                ActivityFragment activityFragment;
                // A page that is not an ActivityFragment fails the cast and ends the task without
                // touching the FAB controller.
                try {
                    activityFragment = (ActivityFragment) fragment;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
                mainFabController = (MainFabController) argument;
                // A matching page takes over the FAB controller; with no page found, the
                // controller's views are reset instead.
                try {
                    if (activityFragment != null) {
                        activityFragment.attachFabController(mainFabController);
                    } else {
                        mainFabController.resetViews();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

                return;

            case 6:
                ((CueController) target).applyCues((ArrayList) argument);
                return;

            case 7:
                ((MicRecorder) target).onError((Exception) argument);
                return;

            default:
                // Copies the item's bpm into the loader's data and hands that data to the
                // activity; with no activity nothing happens and busy stays as it was.
                WaveformLoader waveformLoader = (WaveformLoader) target;
                MainActivity activity = waveformLoader.activity;
                if (activity != null) {
                    waveformLoader.data.bpm = ((AudioItem) argument).bpm;
                    activity.applyWaveformData(waveformLoader.data);
                    waveformLoader.busy = false;
                }
        }
    }

}
