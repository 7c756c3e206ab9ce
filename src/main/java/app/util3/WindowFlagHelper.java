/*
 * Lets an activity's window draw into the display cutout. From Android P this uses the standard
 * layoutInDisplayCutoutMode. On Android O devices whose manufacturer matches, it uses a vendor
 * LayoutParamsEx class found by reflection.
 */
package app.util3;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.util.CommonUtils;

import com.prisario.mix.base.BaseActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class WindowFlagHelper {

    /**
     * Enable drawing in the notch area of the device
     */
    public static void enableNotchDisplay(BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // android 9 support
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // setAttributes is needed for the window to apply the new cutout mode.
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CommonUtils.manufacturerContains("huawei")) {
            // android 8 support
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Reflection avoids a compile-time dependency on the vendor class; a missing class
                // or method is caught and logged, and nothing further is done.
                try {
                    Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                    Constructor<?> con = layoutParamsExCls
                            .getConstructor(WindowManager.LayoutParams.class);
                    Object layoutParamsExObj = con
                            .newInstance(attributes);
                    Method method = layoutParamsExCls.getMethod(
                            "addHwFlags",
                            int.class);
                    method.invoke(layoutParamsExObj,
                            65536/* 0x00010000 */);
                } catch (Exception e) {
                    Log.e("test", "other Exception");
                }
            }
        }
    }
}
