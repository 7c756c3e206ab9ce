/*
 * Base for dialog fragments. It sizes, positions, dims and animates the dialog window through
 * overridable hooks, resizes it when the orientation flips, and checks the host activity's state
 * before dismissing or showing. The window is set up in two steps. onGetLayoutInflater applies
 * system-bar and fullscreen flags once the dialog exists. onStart writes the layout attributes,
 * clears the not-focusable flag set for fullscreen dialogs and makes the window background
 * transparent. getContext returns the attached activity, cast to the subclass's activity type.
 */
package app.ui.base;

import app.consent.Utils;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.base.activity.BActivity;

import dialog.DownloadBeatDialog;

import dj.music.mix.audio.effect.mixer.R;

import task.queue.TaskQueue;

public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {

  /**
   * The orientation seen at attach or at the last handled configuration change; new configurations
   * are compared with it to detect a flip.
   */
  public boolean landscape;
  public T activity;

  public int getDialogWidth(Configuration newConfig) {
    if (isBottomSheet()) {
      return ViewGroup.LayoutParams.MATCH_PARENT;
    }
    // Dialogs that are not sheets ask ScreenUtils for a size with factor 0.9 for the given
    // configuration.
    return ScreenUtils.getScaledSizeForOrientation(activity, newConfig, 0.9f);
  }

  public int getDialogHeight(Configuration newConfig) {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  public boolean isTranslucentNavigation() {
    return false;
  }

  public boolean isFullscreen() {
    return false;
  }

  public boolean isBottomSheet() {
    return false;
  }

  public boolean isLightNavigation() {
    return false;
  }

  public float getDimAmount() {
    return 0.35f;
  }

  public boolean isCanceledOnTouchOutside() {
    // Every dialog except DownloadBeatDialog closes on an outside touch; onStart applies this
    // value.
    return !(this instanceof DownloadBeatDialog);
  }

  public abstract Drawable createBackground();

  public View decorateContent(View inflatedView) {
    return inflatedView;
  }

  @Override
  public final void dismiss() {
    dismissAllowingStateLoss();
  }

  /**
   * With no attached activity nothing happens. While the activity is not resumed, the dismissal is
   * queued under a name built from the class and runs on its next resume.
   */
  @Override
  public final void dismissAllowingStateLoss() {
    T activity = this.activity;
    if (activity != null) {
      if (!activity.resumed) {
        activity.runWhenResumed(new TaskQueue.NamedTask("dismiss-" + getClass().getName()) {
          @Override
          public final void run() {
            dismissDialog();
          }
        });
      } else {
        dismissDialog();
      }
    }
  }

  /**
   * Performs the actual dismissal with no activity check; subclasses may override it.
   */
  public void dismissDialog() {
    super.dismissAllowingStateLoss();
  }

  @Override
  public final Context getContext() {
    return activity;
  }

  @Override
  public final int getTheme() {
    // For other dialogs the theme set by setStyle in onCreate is returned.
    if (isTranslucentNavigation()) {
      return R.style.DialogTranslucentNavigationTheme;
    }
    return super.getTheme();
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (T) activity;
    // Records the orientation at attach time as the baseline for onConfigurationChanged.
    landscape =
            ScreenUtils.isLandscape(this.activity.getResources().getConfiguration());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean isLandscape = ScreenUtils.isLandscape(newConfig);
    // Only a flip between portrait and landscape resizes the window; other configuration changes
    // keep the current size.
    if (landscape != isLandscape) {
      landscape = isLandscape;
      final Window window = getDialog().getWindow();
      if (window != null) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
          lp.width = getDialogWidth(newConfig);
          lp.height = getDialogHeight(newConfig);
          window.setAttributes(lp);
        }
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    setShowsDialog(true);
    // Every dialog starts cancelable; a subclass changes this by calling setCancelable after
    // onCreate.
    setCancelable(true);
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The superclass creates the dialog during this call when it shows as a dialog, so the window
    // is styled before the content view is inflated.
    final LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        applyWindowStyle(dialog, window);
      }
    }
    return layoutInflater;
  }

  public void applyWindowStyle(Dialog dialog, Window window) {
    if (isTranslucentNavigation()) {
      StatusBarUtils.setupWindowFlags(window, Utils.isDefaultLightColor(),
                                      isLightNavigation(), Utils.isDefaultLightColor(),
                                      0);
    }
    if (isFullscreen()) {
      window.getDecorView()
              .setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      // Fullscreen dialogs hide navigation and start not focusable; onStart clears that flag after
      // the attributes are written.
      window.setFlags(
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    final Dialog dialog = getDialog();
    if (dialog != null) {
      final Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
          applyLayoutParams(lp);
          window.setAttributes(lp);
        }
        if (isFullscreen()) {
          window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }
  }

  public void applyLayoutParams(WindowManager.LayoutParams lp) {
    // Bottom sheets sit at the bottom and use the bottom animation; all other dialogs are centred.
    lp.gravity = isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
    Configuration configuration = activity.getResources().getConfiguration();
    lp.width = getDialogWidth(configuration);
    lp.height = getDialogHeight(configuration);
    lp.horizontalMargin = 0;
    lp.dimAmount = getDimAmount();
    int softInputMode = getSoftInputMode();
    // A value of -1 from getSoftInputMode leaves the window's soft input mode as it was.
    if (softInputMode != -1) {
      lp.softInputMode = softInputMode;
    }
    lp.windowAnimations =
            isBottomSheet() ? R.style.BottomDialogAnim : R.style.DialogAnim;
  }

  public int getSoftInputMode() {
    return -1;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    // decorateContent chooses which view receives the background, so a subclass can point it at an
    // inner container.
    decorateContent(view).setBackground(createBackground());
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public final int show(FragmentTransaction fragmentTransaction, String str) {
    T activity2 = this.activity;
    // With no activity, or one that is not resumed, nothing is committed and -1 is returned.
    if (activity2 == null || !activity2.resumed) {
      return -1;
    }
    return super.show(fragmentTransaction, str);
  }

  @Override
  public final void showNow(FragmentManager fragmentManager, String str) {
    // Showing is skipped once the manager has saved its state, because a commit then throws.
    if (!fragmentManager.isStateSaved()) {
      super.showNow(fragmentManager, str);
    }
  }

  @Override
  public void show(FragmentManager fm, String tag) {
    if (!fm.isStateSaved()) {
      super.show(fm, tag);
    }
  }
}
