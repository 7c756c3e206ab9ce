/*
 * Keeps an app's contexts, resources and activities on a saved language/country choice, falling
 * back to the system locale when nothing is saved. loadSavedLocale reads the choice from
 * LocalPreference, and needsLocaleChange compares it with a Configuration; most entry points call
 * both. That refreshes the shared currentLocale as a side effect. applyLocaleTo records a
 * "language_country" tag per context hash in LocaleState. refreshActivity later compares that tag
 * against the current choice to decide whether the activity must be recreated. The RTL latch in
 * LocaleState is set before recreation and read by applyToActivity to fix the decor view's layout
 * direction.
 */
package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import app.core.LocalPreference;
import java.util.Objects;
import app.prefs.PreferenceStore;
import app.startup2.LanguageConfig;
import app.util3.LogUtils;
import app.util3.SdkChecker;

import java.util.Locale;

public final class LocaleManager {
    /**
     * Shared per-context bookkeeping keyed by hashCode, plus the RTL latch; entries stay until
     * forgetActivity removes them.
     */
    public static final LocaleState state = new LocaleState();
    /**
     * While this is null, loadSavedLocale returns null, so every path behaves as if no locale were
     * saved and uses systemLocale.
     */
    public static LanguageConfig.Listener listener;
    /**
     * Overwritten by almost every method here from loadSavedLocale, so it reflects the last read
     * rather than a stable setting.
     */
    public static Locale currentLocale;
    public static Locale systemLocale = Locale.getDefault();
    public static Locale defaultLocale = Locale.ENGLISH;
    public static boolean firstRun = true;

    /**
     * Returns the context unchanged when its configuration already matches; otherwise builds a
     * configuration context whose locale and layout direction come from the saved locale or,
     * failing that, the system locale.
     */
    public static Context wrapContext(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (!needsLocaleChange(config)) {
            return context;
        }
        Locale locale = loadSavedLocale();
        currentLocale = locale;
        if (locale == null) {
            locale = systemLocale;
        }

        // Copies the configuration so the original context's configuration is left untouched.
        Configuration newConfig = config == null ? new Configuration() : new Configuration(config);
        newConfig.setLocale(locale);
        newConfig.setLayoutDirection(locale);
        return context.createConfigurationContext(newConfig);
    }

    /**
     * Returns the saved locale, the default English locale once when the one-shot "use English"
     * flag is set, or the system locale when nothing is saved.
     */
    public static Locale loadSavedLocale() {
        if (listener == null) {
            return null;
        }
        String language = LocalPreference.getInstance().getString("key_local_language", "");
        if (TextUtils.isEmpty(language)) {
            boolean useEnglish = LocalPreference.getInstance().getBoolean("key_use_english", false);
            if (useEnglish) {
                // The flag is consumed here, and English is persisted as the saved language, so
                // later calls take the saved-language branch instead.
                LocalPreference.getInstance().putBoolean("key_use_english", false);
                PreferenceStore languageStore = LocalPreference.getInstance();
                String defaultLanguage = defaultLocale.getLanguage();
                SharedPreferences languagePreferences = languageStore.getPreferences();
                if (languagePreferences != null) {
                    languagePreferences.edit().putString("key_local_language", defaultLanguage).apply();
                }
                PreferenceStore countryStore = LocalPreference.getInstance();
                // Locale.ENGLISH has an empty country, so the stored country is an empty string.
                String defaultCountry = defaultLocale.getCountry();
                SharedPreferences countryPreferences = countryStore.getPreferences();
                if (countryPreferences != null) {
                    countryPreferences.edit().putString("key_local_country", defaultCountry).apply();
                }
                return defaultLocale;
            }
            return systemLocale;
        }
        String country = LocalPreference.getInstance().getString("key_local_country", "");
        // For example, saved "fr" and "CA" give Locale("fr", "CA").
        return new Locale(language, country);
    }

    /**
     * False when the configuration or its locale is missing. With a saved locale, a differing
     * language or country means a change. For example, saved pt_BR against a pt_PT configuration
     * gives true.
     */
    public static boolean needsLocaleChange(Configuration config) {
        currentLocale = loadSavedLocale();
        if (config == null) {
            return false;
        }
        Locale configLocale = config.locale;
        if (configLocale == null) {
            return false;
        }
        if (currentLocale == null) {
            // Without a saved locale only the language is compared, so a system region change
            // alone never triggers an update.
            return !Objects.equals(systemLocale.getLanguage(), configLocale.getLanguage());
        }
        return !Objects.equals(currentLocale.getLanguage(), configLocale.getLanguage())
                || !Objects.equals(currentLocale.getCountry(), configLocale.getCountry());
    }

    public static Configuration applyConfiguration(Activity activity, Configuration config) {
        if (needsLocaleChange(config)) {
            Configuration resultConfig;
            // From API 26 the passed configuration itself is modified and returned; older levels
            // work on a copy.
            if (SdkChecker.isSdkAtLeast(26)) {
                resultConfig = config;
            } else {
                resultConfig = new Configuration(config);
            }
            boolean debug = LogUtils.DEBUG;
            Resources resources = activity.getResources();
            updateResources(resources, resultConfig);
            return resultConfig;
        }
        return config;
    }

    public static void applyToActivity(Activity activity) {
        boolean debug = LogUtils.DEBUG;
        // 1. Apply locale to the activity itself
        applyLocaleTo(activity, null);
        // 2. Force correct layout direction if RTL
        int rtlLocaleFormatStatusBar = state.rtl ? 1 : 0;
        // The RTL latch is only set by refreshActivity just before a recreate, so this runs for
        // activities recreated while the system locale was right-to-left.
        if (rtlLocaleFormatStatusBar != 0) {
            currentLocale = loadSavedLocale();
            Locale currentLocaleFormatStatusBar = currentLocale == null ? systemLocale : currentLocale;
            int layoutDirectionFromLocale = TextUtils.getLayoutDirectionFromLocale(currentLocaleFormatStatusBar);
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setLayoutDirection(layoutDirectionFromLocale);
        }
        // 3. Apply locale to the Application context
        applyLocaleTo(activity.getApplication(), null);
    }

    /**
     * Drops both per-activity entries keyed by the activity's hashCode.
     */
    public static void forgetActivity(Activity activity) {
        boolean debug = LogUtils.DEBUG;
        state.pendingRecreate.delete(activity.hashCode());
        state.localeTags.delete(activity.hashCode());
    }

    /**
     * The very first call in the process only applies the locale. Later calls recreate the
     * activity when the configuration no longer matches, or when its stored tag differs from the
     * saved locale. For example, a stored "en_" against a saved de locale gives "de_", so it
     * recreates. Otherwise the locale is reapplied in place.
     */
    public static void refreshActivity(Activity activity) {
        boolean debug = LogUtils.DEBUG;
        if (firstRun) {
            firstRun = false;
            applyLocaleTo(activity, null);
        } else {
            currentLocale = loadSavedLocale();
            // Stays true when no locale is saved, so only the configuration check and pending flag
            // matter in that branch.
            boolean sameLanguage = true;
            if (currentLocale != null) {
                String currentLanguage = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
                String activityLanguage = (String) state.localeTags.get(activity.hashCode(), "");
                sameLanguage = currentLanguage.equals(activityLanguage);
            }
            if (currentLocale != null) {
                boolean result = needsLocaleChange(activity.getResources().getConfiguration());
                if (!result && sameLanguage) {
                    applyLocaleTo(activity, null);
                } else {
                    if (!state.rtl) {
                        // Direction value 1 is right-to-left. This only ever turns the latch on.
                        state.rtl = TextUtils.getLayoutDirectionFromLocale(systemLocale) == 1;
                    }
                    activity.recreate();
                }
            } else {
                boolean result = needsLocaleChange(activity.getResources().getConfiguration());
                // With no saved locale, the activity also recreates when its pending flag is set;
                // applyLocaleTo only ever stores false there.
                if (result || state.pendingRecreate.get(activity.hashCode(), false)) {
                    if (!state.rtl) {
                        state.rtl = TextUtils.getLayoutDirectionFromLocale(systemLocale) == 1;
                    }
                    activity.recreate();
                } else {
                    applyLocaleTo(activity, null);
                }
            }
        }
    }

    /**
     * Writes the saved or system locale and its layout direction into the configuration and pushes
     * it into the resources.
     */
    public static void updateResources(Resources resources, Configuration config) {
        Locale from = loadSavedLocale();
        currentLocale = from;
        if (from == null) {
            from = systemLocale;
        }
        if (config == null) {
            // A null configuration means the resources' own configuration object is modified
            // directly.
            config = resources.getConfiguration();
        }
        config.setLocale(from);
        config.setLayoutDirection(from);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Updates resources only when the locale differs, then always records the outcome for this
     * context's hashCode, which refreshActivity reads later.
     */
    public static void applyLocaleTo(ContextWrapper context, Configuration config) {
        boolean result = needsLocaleChange(context.getResources().getConfiguration());
        if (result) {
            boolean debug = LogUtils.DEBUG;
            updateResources(context.getResources(), config);
        }
        currentLocale = loadSavedLocale();
        if (currentLocale != null) {
            state.localeTags.put(context.hashCode(), currentLocale.getLanguage() + "_" + currentLocale.getCountry());
        } else {
            boolean debug = LogUtils.DEBUG;
            // No saved locale: records a cleared pending flag instead of a tag.
            state.pendingRecreate.put(context.hashCode(), false);
        }
    }
}
