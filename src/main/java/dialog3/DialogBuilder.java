/*
 * Single-choice list dialog built on BaseBottomSheetDialog. Callers fill an
 * InterstitialRequestBuilder, usually from create, and pass it to show. show reuses the dialog
 * kept under the params' key or builds one. createContentView lays out an optional title above a
 * ListView of the items, checks the preset row and hands clicks straight to the caller's listener.
 */
package dialog3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.util3.DensityUtil;

/** 单选列表对话框：标题加一列选项，选中项打勾，点击交给 onItemClickListener */
public final class DialogBuilder extends BaseBottomSheetDialog {

	/** 显示或创建列表对话框；正在结束的界面不显示 */
	public static void show(Activity context, InterstitialRequestBuilder params) {
		if (context.isFinishing()) {
			return;
		}
		// The instances map is looked up with the key the params produce for this context; a hit
		// is reused instead of constructing a new dialog.
		BaseBottomSheetDialog dialog = instances.get(params.getKey(context));
		if (dialog == null) {
			dialog = new DialogBuilder(context, params);
		}
		dialog.show();
	}

	public DialogBuilder(Context context, Params params) {
		super(context, params);
	}

	@Override
	public final View createContentView(Context context, Params params0) {
		// The params must be an InterstitialRequestBuilder, or this cast throws.
		final InterstitialRequestBuilder params = (InterstitialRequestBuilder) params0;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

		if (params.title != null) {
			TextView titleView = new TextView(context);
			// The title is indented 24dp on both sides and sits 8dp above the list; with no title
			// the list starts right under the layout padding.
			int padding = DensityUtil.dpToPx(context, 24);
			titleView.setPadding(padding, 0, padding, DensityUtil.dpToPx(context, 8));
			titleView.setTextColor(params.titleColor);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			titleView.setText(params.title);
			layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// A null items list gives an empty ListView rather than a failure in the adapter.
		ArrayList<String> items = params.items != null ? params.items : new ArrayList<String>();
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter inflates the single-choice row; only the text colour is
				// overridden, so every row takes params.textColor.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(params.textColor);
				return view;
			}
		});
		// Out-of-range positions, such as the default -1 or 5 in a three-item list, leave no row
		// checked and no scroll.
		if (params.selectedPosition >= 0 && params.selectedPosition < items.size()) {
			listView.setItemChecked(params.selectedPosition, true);
			listView.setSelection(params.selectedPosition);
		}
		listView.setOnItemClickListener(params.onItemClickListener);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/** 列表对话框参数 */
	public static final class InterstitialRequestBuilder extends Params {

		public String title;

		public int titleColor = 0xFF000000;

		/** 选项文字颜色 */
		public int textColor = 0xFF666666;

		public int positiveColor;

		public int negativeColor;

		public int neutralColor;

		/** 选项文字 */
		public ArrayList<String> items;

		/** 打勾的选项，-1 为无 */
		public int selectedPosition = -1;

		public AdapterView.OnItemClickListener onItemClickListener;

		/** 创建默认参数：白色背景、屏宽 0.9、可取消 */
		public static InterstitialRequestBuilder create(Context context) {
			InterstitialRequestBuilder params = new InterstitialRequestBuilder();
			// Only top and bottom padding are set here; left and right stay as Params and
			// applyDefaults leave them.
			params.paddingTop = DensityUtil.dpToPx(context, 24);
			params.paddingBottom = DensityUtil.dpToPx(context, 8);
			params.applyDefaults();
			return params;
		}
	}
}
