/*
 * Bottom-sheet exit dialog that shows a view from the given BaseExitDialog provider and runs the
 * supplied exit task when the user confirms. The constructor builds the view, then registers the
 * dialog for show and dismiss, which raise and lower AdManager.visibleDialogCount. The ad
 * container reports configuration changes, and each one swaps in the provider's view for the new
 * orientation. On dismissal the static instance field is cleared; dismissInstance dismisses
 * whatever it holds.
 */
package app.ads.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads3.AdManager;
import config.ConfigurationListener;
import app.exitdialog.BaseExitDialog;
import app.util.CommonUtils;
import app.util3.MainThreadHandler;
import app.util3.ScreenUtils;
import app.util3.ViewUtils;

import com.google.firebase.remoteconfig.f_2;
import com.prisario.mix.activity.HomeActivity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import dj.music.mix.audio.effect.mixer.R;

import ui.dialog.BaseBottomDialog;

public final class ExitAdDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener, DialogInterface.OnShowListener, ConfigurationListener {

    public static ExitAdDialog instance;
    public final HomeActivity activity;
    public final Runnable exitTask;
    public final BaseExitDialog adProvider;
    public ConfigurationFrameLayout adContainer;
    public View adFlagView;

    public ExitAdDialog(HomeActivity activity, CommonUtils callback, Runnable exitTask,
            BaseExitDialog adProvider) {
        super(activity, callback);
        this.exitTask = exitTask;
        this.activity = activity;
        this.adProvider = adProvider;
        this.initView();
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Dismissal errors are swallowed and the field is reset in finally, so the reference is
     * cleared even if dismiss throws.
     */
    public static void dismissInstance() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            // a failed dismissal is ignored
        } finally {
            instance = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Clearing first leaves the container holding at most the single view added below.
        adContainer.removeAllViews();
        View providerView = this.adProvider.getView(ScreenUtils.isLandscape(newConfig));
        if (providerView != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            adContainer.addView(providerView, new FrameLayout.LayoutParams(-1, -2));
            ViewGroup parent = (ViewGroup) adContainer.getParent();

            ViewUtils.forEachView(parent, new f_2(this, 9));
        }
        // The ad flag is hidden whenever the provider returns no view for this orientation.
        ViewUtils.setHidden(adFlagView, providerView == null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.adv_exit_dialog;
    }

    @Override
    public final int getBarColor() {
        return -1;
    }

    @Override
    public final void bindContent(View rootView) {
        this.adFlagView = rootView.findViewById(R.id.appwall_layout_ad_flag);
        this.adContainer = rootView.findViewById(R.id.appwall_layout_container);
        this.adContainer.setOnConfigurationChangeListener(this);

        View dialogContent = this.contentView;

        ViewUtils.forEachView(dialogContent, new f_2(this, 9));


        // One explicit call adds the provider view for the current orientation while the content
        // is being bound, before any change is reported.
        this.onConfigurationChanged(this.activity.getResources().getConfiguration());
        rootView.findViewById(R.id.appwall_exit_confirm).setOnClickListener(this);
    }


    @Override
    public final void onClick(View view) {
        if (R.id.appwall_exit_confirm == view.getId()) {
            dismissInstance();
            // Posting with a 50 ms delay runs the exit task after this click handler and the
            // dismissal have finished, not inside them.
            MainThreadHandler.getInstance().postDelayed(this.exitTask, 50L);
        }
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Balances the increment in onShow; both dialogs in this package share the counter.
        AdManager.visibleDialogCount--;
        instance = null;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AdManager.visibleDialogCount++;
    }
}
