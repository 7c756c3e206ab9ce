/*
 * Shows a caller-supplied view inside the base dialog. createContentView wraps params.customView
 * in a vertical LinearLayout padded from the params, at match-parent width with the configured
 * horizontal margins.
 */
package dialog3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** 自定义的对话框 */
public final class CustomViewDialog extends BaseBottomSheetDialog {

	public static final int DEFAULT_FLAGS = 0;

	/** 构造方法 */
	public CustomViewDialog(Context context, Params params) {
		super(context, params);
	}

	/** 创建自定义视图 */
	@Override
	public final View createContentView(Context context, Params params0) {
		// The cast requires CustomViewParams; any other Params type throws ClassCastException
		// here.
		CustomViewParams params = (CustomViewParams) params0;
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

		View cv = params.customView;
		if (cv != null) {
			// A view can have only one parent, so a view still attached to an earlier layout is
			// detached before it is added.
			if (cv.getParent() != null) {
				((ViewGroup) params.customView.getParent()).removeView(params.customView);
			}
			LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.leftMargin = params.horizontalMargin;
			layoutParams.rightMargin = params.horizontalMargin;
			ll.addView(params.customView, layoutParams);
		}

		// With no custom view, the padded layout is returned empty.
		return ll;
	}

	/** 对话框参数 */
	public static final class CustomViewParams extends Params {

		/** 自定义的内容视图 */
		public View customView;

		/** 水平间距，默认为 0 */
		public int horizontalMargin;

	}

}
