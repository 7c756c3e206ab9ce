/*
 * Application class. After the base context is attached it attaches StartupHelper. For modules it
 * runs ModuleRegistry.init and then AppInitializer. On every configuration change it refreshes the
 * locale, closes all open popups and then passes the change on.
 */
package com.prisario.mix.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.PopupWindow;

import com.prisario.base.activity.BApplication;

import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import app.util3.LogUtils;
import app.util3.SdkChecker;
import app.locale.LocaleManager;
import popup.BasePopupWindow;
import app.startup2.AppInitializer;
import y0.StartupHelper;
import yc.ModuleRegistry;

public class MyApplication extends BApplication {
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Remember the new system locale and reapply the app's language settings.
        if (newConfig != null && SdkChecker.isSdkAtLeast(24)) {
            Locale locale = newConfig.locale;
            // The stored system locale changes only when the new one is non-null and differs.
            // applyLocaleTo runs on API 24 and above either way.
            if (locale != null && !Objects.equals(LocaleManager.systemLocale, locale)) {
                LocaleManager.systemLocale = newConfig.locale;
            }
            LocaleManager.applyLocaleTo(this, newConfig);
        }

        Iterator<BasePopupWindow<?>> iterator;
        BasePopupWindow basePopupWindow;

        // Unlike BaseActivity's cleanup, every non-null popup is closed whatever activity owns it.
        // Its listener is cleared first and onDismissed is called directly. The entry is removed
        // even if dismissing throws, while null entries are skipped and stay.
        for (iterator = BasePopupWindow.openPopups.iterator();
             iterator.hasNext();) {

            basePopupWindow = iterator.next();

            boolean bl = false;
            if (basePopupWindow != null) {

                PopupWindow popupWindow = basePopupWindow.window;
                bl = true;
                try {
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();

                    basePopupWindow.onDismissed();
                } catch (Exception e) {

                    if (LogUtils.DEBUG) {

                    }
                }
            }

            if (!bl) {
                continue;
            }
            iterator.remove();
        }

        // The superclass receives newConfig unchanged, after the popups are gone.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        StartupHelper.attach(this);
    }

    @Override
    public final void initModules(Application app) {
        // ModuleRegistry is initialized before the modules. BaseActivity.initModules runs only
        // AppInitializer.
        ModuleRegistry.init();

        AppInitializer appInitializer = new AppInitializer();
        appInitializer.initModules(app);
    }
}
