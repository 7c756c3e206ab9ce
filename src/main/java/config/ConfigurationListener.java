package config;

import android.content.res.Configuration;

/**
 * Told when the view it listens to sees a configuration change.
 */
public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
