/*
 * Builds an Android dialog whose window, layouts and content are set up from a Params object, and
 * keeps each live dialog in a static map keyed by its creating context plus a tag or a params
 * hash. The constructor sizes the window, inflates a full-screen or a normal shell layout, asks
 * the subclass for its content through createContentView and wires up outside-touch dismissal.
 * dismiss drops the dialog from the map unless a bulk dismissal is walking it, runs the params'
 * dismiss listener, and then either moves a hideable sheet behavior to hidden or closes the
 * window. Configuration changes re-apply the scaled width when the width is -10.
 */
package dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.dialog.CommonContainerLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import dj.music.mix.audio.effect.mixer.R;

import config.ConfigurationListener;
import app.permission2.PermissionDialogHelper;
import app.ui.base.ConsumeTouchListener;
import app.update.UpdateDismissListener;
import app.util3.LogUtils;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 对话框 */
public abstract class BaseBottomSheetDialog
	extends Dialog
	implements ConfigurationListener {

	/** 实例 */
	public static final HashMap<String, BaseBottomSheetDialog> instances = new HashMap<>();

	/** 行为 */
	public BottomSheetBehavior<FrameLayout> behavior;

	/** 行为回调 */
	public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
		new BottomSheetBehavior.BottomSheetCallback() {

			@Override
			public final void onSlide(View bottomSheet, float slideOffset) {}

			// Once the sheet behavior reaches hidden, the call to dismiss below finds the state
			// already hidden and falls through to the window's own dismissal.
			@Override
			public final void onStateChanged(View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					dismiss();
				}
			}
	};

	/**
	 * Map key for this dialog, taken from Params.getKey with the constructor's context; dismiss
	 * removes the entry under this key.
	 */
	public final String key;

	/** 正在关闭所有对话框 */
	public static boolean dismissingAll = false;

	/** 参数对象 */
	public final Params params;

	/** 自定义的内容视图 */
	public final View customView;

	/** 背景布局 */
	public final CommonContainerLayout backgroundLayout;

	/** 容器布局 */
	public final FrameLayout containerLayout;

	/** 最外层的内容布局 */
	public final FrameLayout contentLayout;

	/** 构造方法 */
	public BaseBottomSheetDialog(Context context, Params params) {
		// The theme is read from params, so params must be non-null, or construction fails before
		// any field is set.
		super(context, params.theme);
		this.params = params;

		key = params.getKey(context);
		// HashMap.put replaces any earlier dialog stored under the same key without dismissing it.
		instances.put(params.getKey(context), this);
		
		ScreenUtils.isContextLandscape(context);

		// 窗口
		Window window = getWindow();
		if (window != null) {
			// This must run before setContentView below, because Android rejects feature requests
			// once content has been added.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			if (params.transparentStatusBar) {
				StatusBarUtils.setNavigationHidden(window.getDecorView(), true);
			}

			WindowManager.LayoutParams WLP = window.getAttributes();
			if (WLP != null) {

				if (params.fullScreen) {
					WLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
					WLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					// -10 表示按屏幕比例计算宽度
					if (params.width == -10) {
						// A width of -10 asks ScreenUtils for a size scaled by 0.9 for the current
						// orientation. Any other value, including MATCH_PARENT or WRAP_CONTENT, is
						// used as given.
						Context ctx = getContext();
						WLP.width = ScreenUtils.getScaledSizeForOrientation(ctx, ctx.getResources().getConfiguration(), 0.9F);
					} else {
						WLP.width = params.width;
					}
					WLP.height = params.height;
				}

				// 弹窗的立体效果是通过窗口的暗度实现的
				WLP.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				// After applyDefaults this is 0.35. A bare Params leaves it at 0, so the dim flag
				// is set but nothing is darkened.
				WLP.dimAmount = params.dimAmount;

				window.setAttributes(WLP);
				// The transparent window background leaves backgroundLayout's drawable as the only
				// visible card surface.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// A value of -1 keeps the theme's window animation.
				if (params.windowAnimations != -1) {
					window.setWindowAnimations(params.windowAnimations);
				}

			}
		}

		if (params.fullScreen) {
			setContentView(R.layout.common_dialog_layout_full);
		} else {
			setContentView(R.layout.common_dialog_layout);
		}

		// v starts at the content layout and is reused by the loop below to walk up through its
		// parents.
		View v = contentLayout = (FrameLayout) findViewById(R.id.common_dialog_content);

		InterceptTouchCoordinatorLayout coordinatorLayout = (InterceptTouchCoordinatorLayout) findViewById(R.id.common_dialog_coordinator);
		coordinatorLayout.setInterceptTouchEvent(false);

		// 背景布局
		backgroundLayout = (CommonContainerLayout) findViewById(R.id.common_dialog_background);
		// The background layout forwards configuration changes to this dialog's
		// onConfigurationChanged.
		backgroundLayout.setOnConfigurationChangeListener(this);

		// 容器布局
		containerLayout = (FrameLayout) findViewById(R.id.common_dialog_container);

		// Clears fitsSystemWindows on the content layout and on each ancestor, up to the first
		// parent that is not a View, so that no level adds system-bar insets as padding.
		do {
			v.setFitsSystemWindows(false);
			ViewParent parent = v.getParent();
			v = (parent instanceof View) ? (View) parent : null;
		} while (v != null);

		// 创建内容视图
		customView = createContentView(getContext(), params);

		CoordinatorLayout.LayoutParams layoutParams;

		// 背景布局的参数
		int width = params.width;
		// This follows the same -10 rule as the window width. For example, with -10 in full-screen
		// mode, a centered card of the scaled width sits inside a match-parent window, and its
		// height wraps the content.
		if (width == -10) {
			Context ctx = getContext();
			width = ScreenUtils.getScaledSizeForOrientation(ctx, ctx.getResources().getConfiguration(), 0.9F);
		}
		layoutParams = new CoordinatorLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		backgroundLayout.setLayoutParams(layoutParams);

		// 创建容器布局的内容视图参数
		FrameLayout.LayoutParams containerParams =
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, params.height);

		// customView came from createContentView during this constructor, before any subclass
		// constructor body or field initializer has run, so implementations must rely only on the
		// params argument.
		containerLayout.addView(customView, containerParams);

		boolean cancelable = params.cancelable;
		setCancelable(cancelable);

		boolean canceledOnTouchOutside =  params.canceledOnTouchOutside;
		setCanceledOnTouchOutside(canceledOnTouchOutside);

		// 外部
		v = contentLayout.findViewById(R.id.common_dialog_outside);
		// Tap-to-dismiss applies only to layouts that include the outside view, and the listener
		// consumes every touch on that view.
		if (v != null) {
			v.setOnTouchListener(new OutsideTouchListener(this));
		}

		// 对话框
		backgroundLayout.setOnTouchListener(new ConsumeTouchListener());

		Drawable background = params.background;
		// Without a background in params the card is plain white. applyDefaults always supplies a
		// white ColorDrawable.
		if (background != null) {
			backgroundLayout.setBackground(background);
		} else {
			backgroundLayout.setBackgroundColor(Color.WHITE);
		}
	}

	/** 创建内容视图 */
	public abstract View createContentView(Context context, Params params);

	/**
	 * Dismisses every registered dialog. dismissingAll stops dismiss from removing its own entry
	 * while this iterator walks the map; iterator.remove drops the entry instead. An exception
	 * from one dialog does not stop the rest.
	 */
	public static void dismissAll() {
		if (instances.isEmpty()) {
			return;
		}
		try {
			dismissingAll = true;
			Iterator<Map.Entry<String,BaseBottomSheetDialog>> iterator = instances.entrySet().iterator();
			for (;iterator.hasNext();) {
				Map.Entry<String,BaseBottomSheetDialog> entry = iterator.next();
				try {
					entry.getValue().dismiss();
				} catch (Exception e) {
					if (LogUtils.DEBUG) {
					}
				}
				iterator.remove();
			}
		} finally {
			// Reset in finally so that later single dismissals remove their entries again, even if
			// the loop throws.
			dismissingAll = false;
		}
	}

	/**
	 * Keys begin with the creating context's toString, so a prefix match on activity.toString
	 * picks out the dialogs built with this activity. Entries are removed through the iterator,
	 * for the same reason as in dismissAll.
	 */
	public static void dismissByActivity(Activity activity) {
		if (instances.isEmpty()) {
			return;
		}
		try {
			dismissingAll = true;
			String key = activity.toString();
			Iterator<Map.Entry<String,BaseBottomSheetDialog>> iterator = instances.entrySet().iterator();
			for (;iterator.hasNext();) {
				Map.Entry<String,BaseBottomSheetDialog> entry = iterator.next();
				if (entry.getKey().startsWith(key)) {
					try {
						entry.getValue().dismiss();
					} catch (Exception e) {
						if (LogUtils.DEBUG) {
						}
					}
					iterator.remove();
				}
			}
		} finally {
			dismissingAll = false;
		}
	}

	/**
	 * The lookup only hits when the params is the same object, or carries the same key or tag with
	 * this activity. The entry is removed before dismiss, so dismiss's own removal then finds
	 * nothing.
	 */
	public static void dismissByParams(Activity activity, Params params) {
		String key = params.getKey(activity);
		if (instances.isEmpty()) {
			return;
		}
		BaseBottomSheetDialog dialog = instances.remove(key);
		if (dialog == null) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			if (LogUtils.DEBUG) {
			}
		}
	}

	/**
	 * Only dialogs with width -10 react. A full-screen window already matches its parent, so only
	 * the card is resized. Otherwise the window and the card both get the new 0.9-scaled size,
	 * which is computed from newConfig after a rotation.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		if (customView != null) {
			Params params = this.params;
			if (params != null && params.width == -10) {
				int width = ScreenUtils.getScaledSizeForOrientation(getContext(), newConfig, 0.9F);
				View backgroundView = backgroundLayout;
				if (params.fullScreen) {
					ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.width = width;
						backgroundView.setLayoutParams(layoutParams);
					}
				} else {
					// 调整窗口大小
					Window window = getWindow();
					if (window != null) {
						WindowManager.LayoutParams WLP = window.getAttributes();
						if (WLP != null) {
							WLP.width = width;
							window.setAttributes(WLP);
						}
					}
					// 调整背景布局
					ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.width = width;
						backgroundView.setLayoutParams(layoutParams);
					}
				}
			}
		}
	}

	/** 关闭 */
	@Override
	public final void dismiss() {
		// Read once, so the state check and setState below act on the same behavior instance.
		BottomSheetBehavior<FrameLayout> behavior = this.behavior;
		try {
			// During dismissAll or dismissByActivity the iterator removes the entry, and a direct
			// removal here would break that iteration.
			if (!dismissingAll) {
				instances.remove(key);
			}

			Params params = this.params;
			if (params != null) {
				UpdateDismissListener onDismissListener = params.onDismissListener;
				// The listener runs on every call to dismiss, including the second call made by
				// bottomSheetCallback after the sheet hides.
				if (onDismissListener != null) {
					onDismissListener.onDismiss(this);
				}
			}

			// A hideable sheet that is not yet hidden is first moved to hidden.
			// bottomSheetCallback then calls dismiss again, which reaches super.dismiss because
			// the state is now hidden. With no behavior, the window closes at once.
			if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN && behavior.isHideable()) {
				behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			} else {
				super.dismiss();
			}
		} catch (Exception e) {
			if (LogUtils.DEBUG) {
			}
		}
	}

	@Override
	public final void onAttachedToWindow() {
		// The callback is attached only if behavior is set when the window attaches, and it is
		// removed again in onDetachedFromWindow.
		super.onAttachedToWindow();
		if (behavior != null) {
			behavior.addBottomSheetCallback(bottomSheetCallback);
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		if (behavior != null) {
			behavior.removeBottomSheetCallback(bottomSheetCallback);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/** 保存状态 */
	@Override
	public final Bundle onSaveInstanceState() {
		Params params = this.params;
		if (params != null) {
			return super.onSaveInstanceState();
		} else {
			return new Bundle();
		}
	}

	/** 显示对话框 */
	@Override
	public final void show() {
		// With transparentStatusBar, the window is shown while it cannot take focus and is made
		// focusable right after super.show. This way it is added without grabbing focus while the
		// navigation hiding from the constructor is in place.
		Params params = this.params;
		Window window = getWindow();
		if (window != null) {
			if (params.transparentStatusBar) {
				window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}

		super.show();

		if (window != null) {
			if (params.transparentStatusBar) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}

			// The icon is applied after show. Type 1 gives the record-audio vector, type 2 the
			// notification vector, and any other value the storage vector. Each is tinted with the
			// helper builder's positive color.
			PermissionDialogHelper dh = params.icon;
			if (dh != null) {
				ImageView iv = (ImageView) findViewById(R.id.common_dialog_icon);
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);

					final int type = dh.type;
					if (type == 1) {
						iv.setImageResource(R.drawable.vector_permission_record_audio);
					} else if (type == 2) {
						iv.setImageResource(R.drawable.vector_permission_notification);
					} else {
						iv.setImageResource(R.drawable.vector_permission_storage);
					}
					ColorStateList list = ColorStateList.valueOf(dh.builder.positiveColor);
					ImageViewCompat.setImageTintList(iv, list);
				}
			}
		}
	}

	// ---------------------------- 定义 -----------------------------------

	/** 对话框回调 */
	public static final class DialogCallbacks {
	}

	/** 参数 */
	public static class Params {
		/** 主题 */
		public int theme = R.style.CommonDialog;

		public Drawable background;
		public int layoutRes;

		/**
		 * Window and card width in pixels, or a LayoutParams constant. The value -10 selects the
		 * 0.9 screen-scaled width in the constructor and in onConfigurationChanged.
		 */
		public int width;
		/**
		 * Height of the custom view inside the container, and also of the window when the dialog
		 * is not full screen.
		 */
		public int height;
		public float dimAmount;

		/**
		 * Passed to setCancelable, and also checked by OutsideTouchListener and
		 * DialogAccessibilityDelegate before they dismiss.
		 */
		public boolean cancelable;
		/** 点击范围外是否取消 */
		public boolean canceledOnTouchOutside;

		/** 是否是全屏模式 */
		public boolean fullScreen = true;

		public int windowAnimations = -1;

		/** 状态栏透明 */
		public boolean transparentStatusBar;

		/** 标签 */
		public String tag;
		/**
		 * Cached by getKey. Once it is set it is returned as is, so changing the tag later does
		 * not change the key.
		 */
		public String key;

		/** 弹窗消失回调 */
		public UpdateDismissListener onDismissListener;

		/**
		 * These paddings are applied by the subclasses' createContentView, not by this class.
		 */
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;

		/** 对话框图标 */
		public PermissionDialogHelper icon;

		/** 按钮文字是否转为大写 */
		public boolean showTitle;

		public final DialogCallbacks callbacks = new DialogCallbacks();

		/**
		 * Turns the dialog into a centered card that is not full screen: white background,
		 * cancelable both ways, 0.35 dim, wrap-content height, -10 scaled width and the DialogAnim
		 * animation. It overwrites these fields, so custom values must be set after calling it.
		 */
		public final void applyDefaults() {
			background = new ColorDrawable(Color.WHITE);
			cancelable = true;
			canceledOnTouchOutside = true;
			dimAmount = 0.35F;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
			fullScreen = false;
			// -10 表示按屏幕比例计算宽度
			width = -10;
			windowAnimations = R.style.DialogAnim;
			theme = R.style.CommonDialog;
		}

		/** 获取键 */
		public final String getKey(Context context) {
			// With no tag, the key is the context's toString followed by the hash of this object's
			// toString. With a tag, it is the context's toString followed by the tag. The first
			// result is stored, so every later call returns it, whatever context that call passes.
			String key = this.key;
			if (key == null) {
				if (tag == null) {
					key = context.toString() + toString().hashCode();
				} else {
					key = context.toString() + tag;
				}
				this.key = key;
			}
			return key;
		}

	}

}
