/*
 * A bottom-sheet progress dialog: a spinning indicator with an optional message under it. show3
 * reuses a dialog found under the config's key or builds a new one. createContentView reads every
 * layout and animation setting from the ProgressDialogConfig passed as params.
 * ProgressDialogConfig.createDefault fills in density-scaled sizes and colors, and it supplies a
 * CircularProgressDrawable lazily when none was given.
 */
package app.progress;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.progress.CommenProgressView;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import dialog3.BaseBottomSheetDialog;

public final class ProgressDialog extends BaseBottomSheetDialog {

    public ProgressDialogConfig config;

    public static void show3(Activity activity, ProgressDialogConfig config) {
        // Showing a dialog for an activity that is finishing would attach a window to a dying
        // activity, so the call is dropped.
        if (activity.isFinishing()) {
            return;
        }

        // The key comes from the config for this activity. When a dialog is already registered
        // under it, that dialog is shown again instead of stacking a second one.
        BaseBottomSheetDialog dialog = (BaseBottomSheetDialog) instances.get(config.getKey(activity));
        if (dialog == null) {
            dialog = new ProgressDialog(activity, config);
        }
        dialog.show();
    }


    @Override
    public final View createContentView(Context context, Params paramsObj) {
        // The params object must be a ProgressDialogConfig, otherwise the cast throws. The
        // instance is kept in the field for later use by this dialog.
        this.config = (ProgressDialogConfig) paramsObj;
        // Only a non-touchable config changes the window flags. With the default touchable set to
        // true, the window stays touch-modal.
        if(!config.touchable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }

        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);

        CommenProgressView progressView = new CommenProgressView(context, null);
        progressView.setAnimationDuration( config.animationDuration);
        progressView.setAnimationInterpolator( config.interpolator);
        progressView.setAnimationRepeatMode( config.repeatMode);
        // 如果未设置进度条,则创建默认的进度条
        if (config.progressDrawable == null) {
            // Built with a 4 dp stroke and the config's indicatorColor. It is written back into
            // the config, so a later createContentView with the same config reuses this drawable
            // instead of creating another one.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(DensityUtil.dpToPx(context, 4));
            circularProgressDrawable.color = config.indicatorColor;
            config.progressDrawable = circularProgressDrawable;
        }
        progressView.setProgressDrawable(config.progressDrawable);
        // The indicator is laid out as a square, indicatorSize pixels on each side.
        parent.addView(progressView, new LinearLayout.LayoutParams(config.indicatorSize, config.indicatorSize));

        if (config.message != null) {
            TextView textView = new TextView(context);
            // The size is applied in raw pixels, so messageTextSize must already be converted from
            // sp or dp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.messageTextSize);
            textView.setText(config.message);
            textView.setTextColor(config.textColor);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.topMargin = config.messageTopMargin;
            parent.addView(textView, textViewParams);
        }
        return parent;
    }

    public ProgressDialog(Context activity, Params params) {
        super(activity, params);
    }

    public static final class ProgressDialogConfig extends Params {

        /**
         * Every size is converted from dp through DensityUtil using this activity, so the
         * resulting config is tied to that screen's density. The message size uses the scaled
         * conversion, so it follows the user's font scale.
         */
        public static ProgressDialogConfig createDefault(Activity activity) {
            ProgressDialogConfig config = new ProgressDialogConfig();
            config.indicatorSize = DensityUtil.dpToPx(activity, 48);
            config.width = DensityUtil.dpToPx(activity, 168);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.background = DrawableFactory.createRoundRect(DensityUtil.dpToPx(activity, 8), 0x40000000);
            config.touchable = true;
            config.cancelable = false;
            config.canceledOnTouchOutside = false;
            config.messageTextSize = DensityUtil.dpToPxScaled(activity, 16);
            config.dimAmount = 0.35f;
            int paddingX = DensityUtil.dpToPx(activity, 16);
            int paddingUpper = DensityUtil.dpToPx(activity, 24);
            config.paddingLeft = paddingX;
            config.paddingRight = paddingX;
            config.paddingTop = paddingUpper;
            config.paddingBottom = DensityUtil.dpToPx(activity, 16);
            config.messageTopMargin = DensityUtil.dpToPx(activity, 16);

            // 进度条
            config.textColor = 0xcc000000 + 0x00ffffff; // 80% 亮
            config.animationDuration = 800;
            config.interpolator = new LinearInterpolator();
            config.repeatMode = Animation.RESTART;
            config.indicatorColor = 0xffffffff;

            return config;
        }

        /**
         * 进度条大小
         */
        public int indicatorSize;

        /**
         * 进度文字
         */
        public String message;

        /**
         * 提示文字颜色
         */
        public int textColor;
        /**
         * Stored in pixels, since createContentView applies it with COMPLEX_UNIT_PX.
         */
        public float messageTextSize;
        public int messageTopMargin;

        /**
         * 为 false 时，窗口外的触摸事件传给后面的窗口
         */
        public boolean touchable;

        // 进度条
        public int animationDuration;
        public LinearInterpolator interpolator;
        public int repeatMode;
        /**
         * When null, createContentView fills this in with a CircularProgressDrawable. Once filled,
         * indicatorColor no longer affects this config.
         */
        public CircularProgressDrawable progressDrawable;
        /**
         * Used only when the default drawable is created. It has no effect on a drawable supplied
         * by the caller.
         */
        public int indicatorColor;

        @Override
        public int hashCode() {
            // Mixes the parent hash with message, messageTopMargin, indicatorSize and the bit
            // pattern of messageTextSize. Colors, animation settings, touchable and
            // progressDrawable do not change the result. A null message contributes 0.
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((message == null) ? 0 : message.hashCode());
            result = prime * result + messageTopMargin;
            result = prime * result + indicatorSize;
            result = prime * result + Float.floatToIntBits(messageTextSize);
            return result;
        }
    }
}
