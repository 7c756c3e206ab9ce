/*
 * Builds a dialog with a title, a message and up to two buttons on top of the base dialog, from
 * MaterialParams. showOrCreate and getOrCreate look up the dialog in the shared instances map by
 * the params key, and construct one only when none is found; construction registers it.
 * createContentView inflates params.layoutRes and reveals only the title, message and button views
 * that have text. Each button is wired to a click listener that holds this dialog and its params.
 * MaterialParams.createDefault sets sizes, fonts and colors, then applies the base defaults.
 */
package dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;
import app.util3.StateDrawableFactory;

/** 材料对话框 */
public final class MaterialDialog extends BaseBottomSheetDialog {

	/**
	 * Returns the registered dialog for these params, or a new one that has not been shown yet.
	 */
	public static BaseBottomSheetDialog getOrCreate(Activity context, MaterialParams params) {

		BaseBottomSheetDialog dialog = instances.get(params.getKey(context));

		if (dialog == null) {
			dialog = new MaterialDialog(context, params);
		}

		return dialog;
	}

	/** 显示或创建材质对话框 */
	public static void showOrCreate(Activity context, MaterialParams params) {

		// No dialog is created or shown for an activity that is finishing.
		if (context.isFinishing()) {
			return;
		}

		// Without a tag the key depends on the params object itself (see MaterialParams.hashCode),
		// so passing the same params object again shows its existing dialog.
		BaseBottomSheetDialog dialog = instances.get(params.getKey(context));

		if (dialog == null) {
			dialog = new MaterialDialog(context, params);
		}

		dialog.show();
	}

	/** 构造方法 */
	public MaterialDialog(Context context, Params params) {

		super(context, params);

	}

	@Override
	public final View createContentView(Context context, Params params0) {
		// This is called from the base constructor, so it relies only on its argument. Params of
		// another type throw ClassCastException.
		MaterialParams params = (MaterialParams) params0;

		// 外部回调函数
		DialogCallbacks callbacks = params.callbacks;

		// 自定义内容
		if (params.layoutRes == 0) {

			// A layoutRes of 0 gives an empty content layout. The MaterialParams constructor sets
			// a standard layout, so this case arises only when a caller clears it.
			return new LinearLayout(context);

		} else {

			// 标准对话框 xml 原型
			View standardLayout = View.inflate(context, params.layoutRes, null);
			// createDefault sets only a 24dp top padding here; the other sides stay 0.
			standardLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

			// 标题
			if (params.title != null) {
				TextView tv = (TextView) standardLayout.findViewById(R.id.common_dialog_title);
				tv.setVisibility(View.VISIBLE);
				tv.setTextColor(params.titleColor);
				// Sizes are stored in pixels (createDefault converts them from sp), which is why
				// the pixel unit is used.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleSize);
				tv.setText(params.title);
				Typeface typeface = params.titleTypeface;
				if (typeface != null) {
					tv.setTypeface(typeface);
				}
			}

			if (params.message != null) {
				TextView tv = (TextView) standardLayout.findViewById(R.id.common_dialog_msg);
				tv.setVisibility(View.VISIBLE);
				tv.setTextColor(params.messageColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageSize);
				tv.setText(params.message);
				// 行间距
				tv.setLineSpacing(0, params.messageLineSpacing);
			}

			// Each button is shown only when its text is set, and the shared container becomes
			// visible along with it. With neither text set, the container keeps the visibility
			// from the layout.
			if (params.positiveText != null || params.negativeText != null) {
				View container = standardLayout.findViewById(R.id.common_dialog_button_container);
				View negativeView;
				View positiveView;

				if (params.negativeText != null) {
					negativeView = container.findViewById(R.id.common_dialog_negative);
					TextView tv = (TextView) negativeView;
					tv.setTextColor(params.negativeColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
					// showTitle upper-cases the button labels, and the MaterialParams constructor
					// turns it on.
					tv.setText(params.showTitle ? params.negativeText.toUpperCase() : params.negativeText);
					Typeface typeface = params.buttonTypeface;
					if (typeface != null) {
						tv.setTypeface(typeface);
					}
					tv.setBackground(params.negativeBackground);
					// With a negativeListener set, the click goes to that listener and the dialog
					// stays open unless the listener closes it. Without one, the click dismisses
					// the dialog.
					tv.setOnClickListener(new NegativeClickListener(this, params));
					tv.setVisibility(View.VISIBLE);
					container.setVisibility(View.VISIBLE);
				}

				if (params.positiveText != null) {
					positiveView = container.findViewById(R.id.common_dialog_positive);
					TextView tv = (TextView) positiveView;
					tv.setTextColor(params.positiveColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
					Typeface typeface = params.buttonTypeface;
					if (typeface != null) {
						tv.setTypeface(typeface);
					}
					tv.setText(params.showTitle ? params.positiveText.toUpperCase() : params.positiveText);

					tv.setBackground(params.positiveBackground);

					tv.setOnClickListener(new PositiveClickListener(this, params));
					tv.setVisibility(View.VISIBLE);
					container.setVisibility(View.VISIBLE);
				}
			}

			return standardLayout;
		}
	}

	/** 对话框参数 */
	public static final class MaterialParams extends Params {

		/** 行间距 */
		public final float messageLineSpacing = 1.2F;

		/** 父布局距离顶部的边距 */
		public int contentMarginTop;
		/** 父布局距离左边的边距 */
		public int contentMarginLeft;
		/** 父布局距离右边的边距 */
		public int contentMarginRight;

		public String title;
		// 标题字体的颜色
		public int titleColor;
		// 标题字号
		public int titleSize;

		/** 标题字体 */
		public Typeface titleTypeface;

		/** 内容的文本 */
		public String message;
		// 内容字体的颜色
		public int messageColor;
		/**
		 * Message text size in pixels.
		 */
		public float messageSize;

		/** 按钮文字大小 */
		public float buttonTextSize;

		// 按钮字体
		public Typeface buttonTypeface;
		public DialogInterface.OnClickListener negativeListener;
		public String positiveText;
		public DialogInterface.OnClickListener positiveListener;
		public Drawable negativeBackground;
		public Drawable positiveBackground;
		public String negativeText;
		// 确定按钮字体的颜色
		public int positiveColor;
		// 取消按钮字体的颜色
		public int negativeColor;
		// 中立按钮字体的颜色
		public int neutralColor;

		/** 构造方法 */
		public MaterialParams() {
			// Enables upper-case buttons and the standard material layout. All other fields keep
			// their Java defaults until createDefault fills them.
			showTitle = true;
			layoutRes = R.layout.common_material_dialog_layout;
		}

		/** 创建默认的对话框参数 */
		public static MaterialParams createDefault(Context context) {

			MaterialParams params = new MaterialParams();

			// 内容
			params.paddingTop = DensityUtil.dpToPx(context, 24);

			// 标题
			params.titleSize = DensityUtil.spToPx(context, 20);
			// 内容
			params.messageSize = DensityUtil.spToPx(context, 16);

			// 按钮
			params.buttonTextSize = DensityUtil.spToPx(context, 14);

			// 标题字体
			params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

			// 按钮字体
			params.buttonTypeface = Typeface.DEFAULT_BOLD;

			// 内容
			params.messageColor = 0xFF666666;

			// 取消
			params.negativeBackground = StateDrawableFactory.createSolidStateDrawable(0x1A1A9EF1);
			params.negativeColor = 0xFF1A9EF1;

			// 中立
			StateDrawableFactory.createSolidStateDrawable(0x1A1A9EF1);
			params.neutralColor = 0xFF1A9EF1;

			// 确定
			params.positiveBackground = StateDrawableFactory.createSolidStateDrawable(0x1A1A9EF1);
			params.positiveColor = 0xFF1A9EF1;

			// 标题颜色
			params.titleColor = 0xFF000000;

			// A single 24dp value serves as the left, top and right content margins.
			int margin = DensityUtil.dpToPx(context, 24);
			params.contentMarginLeft = margin;
			params.contentMarginTop = margin;
			params.contentMarginRight = margin;

			// applyDefaults touches none of the fields set above. It makes the dialog a centered
			// card of -10 width.
			params.applyDefaults();

			return params;
		}

		@Override
		public final int hashCode() {
			// Starts from the identity hash inherited from Object, since Params does not override
			// hashCode, so two separate params objects with equal text normally hash differently.
			// Text, colors and margins are then folded in with powers of 31 in int arithmetic,
			// which may wrap. Object.toString is built from this hash, so it becomes part of
			// getKey when no tag is set.
			int result = super.hashCode();
			result = 31 * result + (message == null ? 0 : message.hashCode());
			result = 31 * result + messageColor;
			result = 31 * result + (negativeText == null ? 0 : negativeText.hashCode());
			result = (31 * 31 * 31) * result + negativeColor;
			result = 31 * result + neutralColor;
			result = 31 * result + (positiveText == null ? 0 : positiveText.hashCode());
			result = 31 * result + positiveColor;
			result = 31 * result + (title == null ? 0 : title.hashCode());
			result = 31 * result + titleColor;
			result = (31 * 31) * result + contentMarginRight;
			result = 31 * result + contentMarginLeft;
			result = 31 * result + contentMarginTop;
			return result;
		}

	}

}
