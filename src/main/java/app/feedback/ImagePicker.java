/*
 * Opens a system image chooser for the feedback screen, trying up to three intents in order until
 * one starts: the photo picker action where the platform supports it, then GET_CONTENT limited to
 * openable images, then PICK. All three use the same request code, so the activity's result
 * handling sees one code whichever chooser answered. ResolveUriTask later reads uriPath as the
 * FileProvider authority for the picked file.
 */
package app.feedback;

import android.content.Intent;
import android.os.Build;
import android.os.ext.SdkExtensions;

import com.prisario.music.activity.ActivityFeedback;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class ImagePicker {
    public final ActivityFeedback activity;
    public String dataPath;
    public boolean pickStarted;
    public String fileName;
    public String mimeType;
    public String title;
    public String uriPath;
    public final ArrayList selectedImages = new ArrayList();
    public final ArrayList pendingImages = new ArrayList();

    public ImagePicker(ActivityFeedback activityFeedback) {
        this.activity = activityFeedback;
    }

    public final void pickImage() {
        int image = 1;
        int SDK_INT;
        // The photo picker action needs API 30 or newer plus extension version 2 for R; otherwise
        // SDK_INT starts at 0 and this attempt is skipped.
        if (Build.VERSION.SDK_INT < 30 || SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) < 2) {
            SDK_INT = 0;
        } else {
            try {
                Intent intent = new Intent("android.provider.action.PICK_IMAGES");
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, 12309);
                SDK_INT = 1;
            } catch (Exception ex) {
                boolean debug = LogUtils.DEBUG;
                SDK_INT = 0;
            }
        }
        // SDK_INT serves as a launched flag: it becomes 1 once a startActivityForResult call
        // returns without throwing.
        if (SDK_INT == 0) {
            try {
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("image/*");
                this.activity.startActivityForResult(intent2, 12309);
                SDK_INT = 1;
            } catch (Exception ex2) {
                boolean debug = LogUtils.DEBUG;
            }
        }
        if (SDK_INT == 0) {
            try {
                Intent intent3 = new Intent("android.intent.action.PICK");
                intent3.setType("image/*");
                this.activity.startActivityForResult(intent3, 12309);
            } catch (Exception ex3) {
                boolean debug = LogUtils.DEBUG;
                // image ends at 0 only when all three launches threw, and that is the only case
                // that shows the failure toast.
                image = SDK_INT;
            }
        } else {
            image = SDK_INT;
        }
        if (image == 0) {
            ToastUtils.showToastRes(this.activity, R.string.failed);
        }
    }
}
