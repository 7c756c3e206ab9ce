/*
 * Lazily creates one shared holder for the FirebaseRemoteConfig instance and starts its setup
 * once. initialize applies the fetch settings, loads defaults from the remote_config_defaults XML
 * and calls fetchAndActivate. The last two steps each get a completion listener.
 */
package app.remoteconfig;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.f_2;

import app.util3.LogUtils;

import dj.music.mix.audio.effect.mixer.R;

public final class RemoteConfigManager {
    public static volatile RemoteConfigManager instance;
    public final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public int initialized;

    /**
     * Double-checked locking on the volatile field means only one instance is built across
     * threads.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public final void initialize() {
        // Any non-zero value means setup has already started, so a second call returns at once.
        if (this.initialized != 0) {
            return;
        }
        this.initialized = 1;

        // Fetched values are reused for at least 3600 s when LogUtils.DEBUG is set and 86400 s
        // otherwise.
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(LogUtils.DEBUG ? 3600 : 86400).build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener(new f_2(this, 1));

        remoteConfig.fetchAndActivate().addOnCompleteListener(new m_2(this, 2));
    }


}
