/*
 * Each step runs in a fixed order on this thread and falls back to a built-in default instead of
 * failing. Stored sampler-group fields fall back to the preset group, an unknown theme id to the
 * default theme, and a missing project to a copy of the default project. Shared singletons such as
 * SamplerManager, ThemeManager and ZenmeViaEngine are changed from this background thread.
 */
package app.settings2;

import android.app.Application;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.emoji2.text.m_2;

import com.bumptech.glide.manager.b_2;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.model.core.Scene;
import com.prisario.cynelix.service.CynelixPlayService;
import com.prisario.mix.activity.WelcomeActivity;
import com.prisario.mix.service.DJMixerPlayService;

import java.util.Iterator;

import app.audio.ZenmeViaEngine;
import app.audio.ThemeManager;
import app.beat.BeatPreference;
import app.beat.db.ProjectDao;
import app.beat.db.ThemeDao;
import app.beat.db.BaseDao;
import app.core.LocalPreference;
import app.core.ServiceStopper;
import app.db3.AudioDao;
import app.db3.BaseAudioDao;
import app.db3.PlaylistMapDao;
import app.cynelix.CyneLixController;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.NightGrooveGroup;
import app.effect.PlayerManager;
import app.media2.ScanScheduler;
import app.notify.NotificationController;
import app.permission2.StoragePermission;
import app.preset.ProjectPresets;
import app.preset.ThemePresets;
import app.sampler2.SamplerBank;
import app.sampler2.SamplerBankLoader;
import app.score.StorageUtil;
import app.util3.LogUtils;
import data.sampler.SamplerDataParser;
import project.LoadedProject;
import project.ProjectLoader;
import vc.PermissionUtils;
import app.prefs.PreferenceStore;

/**
 * Background startup work for the welcome screen. It scans media and restores the cynelix sampler
 * group, theme and beat maker project. It then checks playlist maps and permissions, and finally
 * posts back to the launch timer's handler.
 */
public final class StartupThread extends Thread
{
    public final WelcomeActivity activity;

    public StartupThread(WelcomeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        SystemClock.elapsedRealtime();

        // 1. scanner
        boolean isFirst = LocalPreference.getInstance().getBoolean("preference_first_start", true);
        // On first launch doScan(true) is called directly, and the flag is cleared only after it
        // returns; later launches call requestScan instead.
        if (isFirst)
        {
            ScanScheduler.getInstance().scanner.doScan(true);
            LocalPreference.getInstance().putBoolean("preference_first_start", false);
        } else {
            ScanScheduler.getInstance().requestScan();
        }

        // 2. cynelix sampler manager
        SamplerManager samplerManager = SamplerManager.getInstance();
        app.library.data.SamplerManager samplerGroupStore = app.library.data.SamplerManager.getInstance();

        SamplerGroup samplerGroup = NightGrooveGroup.nightGroove;

        SamplerGroup samplerGroup2 = samplerGroup;

        // Each stored field defaults to the preset group's value, so an empty store rebuilds a
        // copy of the preset. Any exception while reading or filling leaves samplerGroup2 as the
        // preset object itself.
        PreferenceStore preferenceStore = samplerGroupStore.cache;
        try
        {
            long millis = preferenceStore.getLong("key_id", samplerGroup.getId());
            String string = preferenceStore.getString("key_name", samplerGroup.getName());
            String string2 = preferenceStore.getString("key_author", samplerGroup.getAuthor());
            String string3 = preferenceStore.getString("key_folder", samplerGroup.getFolder());
            String string4 = preferenceStore.getString("key_icon_url", samplerGroup.getIconUrl());
            String string5 = preferenceStore.getString("key_preview_url", samplerGroup.getPreviewUrl());
            String string6 = preferenceStore.getString("key_data_url", samplerGroup.getDataUrl());

            int previewDuration = preferenceStore.getInt("key_preview_duration", samplerGroup.getPreviewDuration());

            SamplerGroup samplerGroup3 = new SamplerGroup();
            samplerGroup3.setId( millis);
            samplerGroup3.setName( string);
            samplerGroup3.setAuthor( string2);
            samplerGroup3.setFolder( string3);
            samplerGroup3.setIconUrl( string4);
            samplerGroup3.setPreviewUrl( string5);
            samplerGroup3.setDataUrl( string6);
            samplerGroup3.setPreviewDuration( previewDuration);
            SamplerGroup sampleGroup4 = samplerGroup3;

            // Scenes A and B are both filled from the stored folder.
            SamplerDataParser.fillSamplerItems(sampleGroup4, Scene.A, string3);
            SamplerDataParser.fillSamplerItems(sampleGroup4, Scene.B, string3);

            samplerGroup2 = sampleGroup4;
        } catch (Exception ex) { }

        // The loading flag is cleared before the bank load and stays cleared even if loadBank
        // returns null.
        samplerManager.loading.set(false);

        WelcomeActivity welcomeActivity = this.activity;

        // applyGroup runs only when a bank loads; otherwise the manager is left untouched.
        SamplerBank samplerBank = new SamplerBankLoader( welcomeActivity, samplerGroup2).loadBank();
        if (samplerBank != null)
        {
            samplerManager.applyGroup(samplerGroup2, samplerBank);
        }

        // 3. cynelix theme

        ThemeManager themeManager = ThemeManager.getInstance();

        PreferenceStore beatPreference = BeatPreference.getInstance();
        // The default theme's id is used when no theme_id is stored.
        long themeId = beatPreference.getLong("theme_id", ThemePresets.defaultTheme.getId());

        Iterator<Theme> iterator = ThemePresets.getThemes().iterator();
        Theme theme;
        // The loop scans the preset themes for themeId. When they run out, it does one database
        // lookup by _id and then falls back to the default theme. For example, a themeId matching
        // the second preset stops after two passes without opening the database.
        do
        {
            if (!iterator.hasNext())
            {
                // not a preset theme, look it up in the database
                BaseDao themeDb = ThemeDao.getInstance();

                Cursor cursor = null;
                theme = null;
                try
                {
                    cursor = themeDb.getDatabase()
                            .rawQuery("select * from theme where _id = ?", new String[]{String.valueOf(themeId)});

                    if (cursor != null && cursor.moveToNext())
                    {
                        theme = BaseDao.themeFromCursor(cursor);
                    }
                } catch (Exception ex)
                {
                    boolean z5 = LogUtils.DEBUG;
                } finally
                {
                    StorageUtil.closeQuietly(cursor);
                    // The cursor and the DAO handle are released in finally, so a failed query
                    // still frees them.
                    themeDb.release();
                }

                if (theme == null)
                {
                    theme = ThemePresets.defaultTheme;
                }
                break;
            }
            theme = iterator.next();
        } while (theme.getId() != themeId);

        themeManager.theme = theme;

        // 4. beat maker project
        ZenmeViaEngine zenmeViaEngine = ZenmeViaEngine.getInstance();
        // The loading flag is cleared before the project is resolved or loaded.
        zenmeViaEngine.loading.set(false);

        PreferenceStore beatPreference2 = BeatPreference.getInstance();

        // The project is resolved in order: the stored project_id (default 1), then the default
        // preset's id, then a copy of the preset inserted into the database.
        Project project = ProjectDao.getInstance().findProject(beatPreference2.getLong("project_id", 1L));
        if (project == null)
        {
            Project projectA = ProjectPresets.defaultProject;

            Project projectB = ProjectDao.getInstance().findProject(projectA.getId());
            if (projectB == null)
            {
                projectB = projectA.copy();

                ProjectDao.getInstance().insertProject( projectB, true);
            }
            project = projectB;
        }
        // applyProject runs only when the loader returns a result.
        LoadedProject loadedProject = new ProjectLoader( welcomeActivity, project).load();

        if (loadedProject != null)
        {
            zenmeViaEngine.applyProject( welcomeActivity, project, loadedProject);
        }

        // 5. playlist map check
        boolean needShowSpecMix = false;

        BaseAudioDao audioDao0 = AudioDao.getInstance();

        Cursor cursor = null;
        try
        {
            // Counts playlist_map rows for either of two fixed playlist ids, passed as bound
            // arguments.
            String[] strArr = new String[2];
            strArr[0] = String.valueOf(-8L);
            strArr[1] = String.valueOf(-9L);
            cursor = audioDao0.getDatabase().rawQuery("select count(p_id) from playlist_map where p_id = ? or p_id = ?", strArr);

            // A null cursor, no row, a zero count or any exception all set needShowSpecMix, which
            // skips the whole permission step.
            if (cursor == null || !cursor.moveToNext() || cursor.getInt( 0) == 0)
            {
                needShowSpecMix = true;
            }
        } catch (Exception unused)
        {
            boolean z9 = LogUtils.DEBUG;
            needShowSpecMix = true;
        } finally {
            StorageUtil.closeQuietly(cursor);
            audioDao0.releaseHelper();
        }

        // 6. permission check
        if (!needShowSpecMix)
        {
            if (!PermissionUtils.hasPermissions(welcomeActivity, StoragePermission.permissions))
            {
                PlaylistMapDao.getInstance().clearPlaylist(b_2.o(0));
                PlaylistMapDao.getInstance().clearPlaylist(b_2.o(1));

                // release mixer and cynelix services
                NotificationController notificationController = PlayerManager.getInstance().sharedState;
                // Each service is stopped only while its running flag is set.
                if (DJMixerPlayService.running)
                {
                    // ServiceStopper.isHonor decides between stopping the service directly and
                    // sending it ACTION_EXIT.
                    boolean stopDirectly = ServiceStopper.isHonor;
                    Application application = notificationController.application;
                    if (stopDirectly)
                    {
                        ServiceStopper.stopServiceCompat(application, DJMixerPlayService.class);
                    } else {
                        DJMixerPlayService.startService(application, "ACTION_EXIT");
                    }
                }

                CyneLixController cyneLixController = PlaybackController.getInstance().playlist;
                if (CynelixPlayService.isRunning)
                {
                    boolean stopDirectly = ServiceStopper.isHonor;
                    Application application = cyneLixController.application;
                    if (stopDirectly)
                    {
                        ServiceStopper.stopServiceCompat(application, CynelixPlayService.class);
                    } else {
                        CynelixPlayService.start(application, "ACTION_EXIT");
                    }
                }
            } else {
                // 已经获取了权限
                WelcomeActivity.setNeedPermissionGuide(false);
            }
        }

        // Posted last, so whatever it runs comes after every step above has finished on this
        // thread.
        welcomeActivity.launchTimer.handler.post(new m_2(this, 5));
    }
}
