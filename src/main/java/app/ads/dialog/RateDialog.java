/*
 * Bottom-sheet rating dialog: the user picks one of five stars, the emoji follows, and a rating at
 * index 4 (the fifth star) leads to a store review. Lower ratings open the activity class held by
 * AdManager.frequencyTracker, or show a tip toast if there is none. The constructor may pick a
 * gift from the app wall, records the orientation, builds the view and starts one review-flow
 * request into the shared ReviewState. requestRating launches the in-app review when that state
 * holds review info and opens the store page through RateAppHelper otherwise. postRateAction
 * reports the outcome later, and only when a RateCallback was given.
 */
package app.ads.dialog;

import app.score.StorageUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.y0_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.prisario.appwall.GiftEntity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import dj.music.mix.audio.effect.mixer.R;

import app.ads2.AdvManager;
import app.ads3.AdManager;
import app.appwall.AppWallManager;
import config.ConfigurationListener;
import app.promo.InterstitialPrefs;
import app.promo.RateAdListener;
import app.promo.ActionCallback;
import app.promo.ReviewState;
import app.settings2.CallbackDispatcher;
import app.util.CommonUtils;
import app.util3.MainThreadHandler;
import app.util3.RateAppHelper;
import app.util3.ScreenUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;
import appwall.gift2.RateGiftStrategy;

import ui.dialog.BaseBottomDialog;

public final class RateDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener, DialogInterface.OnShowListener, ConfigurationListener {

    public static RateDialog instance;

    public final BaseDJMusicActivity activity;
    public final boolean showReviewFlow;
    public final RateCallback callback2;

    /**
     * Indexed by the selected star; StarRating uses the last entry when nothing is selected.
     */
    public final int[] emojiResIds = new int[]{R.drawable.adv_emoji_0, R.drawable.adv_emoji_1,
            R.drawable.adv_emoji_2, R.drawable.adv_emoji_3, R.drawable.adv_emoji_4};

    public ImageView emojiView;
    public StarRating starRating;
    public TextView rateButton;
    public ScaleAnimation scaleAnimation;
    public final GiftEntity gift;
    /**
     * Chooses the layout returned by getLayoutId; a change triggers a full rebuild through
     * initView.
     */
    public boolean landscape;

    public RateDialog(BaseDJMusicActivity activity, CommonUtils callback, boolean giftEnabled, boolean showReviewFlow,
            RateCallback callback2) {
        super(activity, callback);
        this.activity = activity;
        this.showReviewFlow = showReviewFlow;
        this.callback2 = callback2;
        // A gift is looked up only when the caller allows it and the app wall config is enabled;
        // otherwise the gift stub is never inflated.
        if (giftEnabled && AppWallManager.getInstance().config.enabled) {
            this.gift = (GiftEntity) AppWallManager.getInstance().callbacks.findGift(new RateGiftStrategy());
        } else {
            this.gift = null;
        }
        this.landscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        this.initView();
        setOnDismissListener(this);
        setOnShowListener(this);
        ReviewState reviewState = AdvManager.getInstance().prefs;
        Context applicationContext = activity.getApplicationContext();
        // The review manager is created once per shared ReviewState. info is reset here, and
        // requestRating treats a null info as not ready.
        if (reviewState.manager == null) {
            reviewState.info = null;
            reviewState.manager = ReviewManagerFactory.create(applicationContext);
            reviewState.manager.requestReviewFlow()
                    .addOnCompleteListener(new ActionCallback(reviewState, 0));
        }
    }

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
        boolean ls = ScreenUtils.isLandscape(newConfig);
        // bindContent calls this method too; with an unchanged orientation it returns here, which
        // stops a rebuild from triggering another rebuild.
        if (this.landscape == ls) {
            return;
        }
        this.landscape = ls;
        this.initView();
    }

    @Override
    public final int getLayoutId() {
        return this.landscape ? R.layout.adv_rate_dialog_land : R.layout.adv_rate_dialog;
    }

    @Override
    public final void bindContent(View rootView) {
        this.emojiView = rootView.findViewById(R.id.adv_rate_emoji);
        this.starRating = new StarRating((ViewGroup) findViewById(R.id.adv_rate_star_container));
        this.starRating.listener = new CallbackDispatcher(this, 6);
        this.rateButton = rootView.findViewById(R.id.adv_rate_rate);
        // The button stays disabled until StarRating reports a selection of index 0 or more.
        this.rateButton.setEnabled(false);
        this.rateButton.setOnClickListener(this);

        ConfigurationLinearLayout container = rootView.findViewById(R.id.adv_rate_container);
        container.setOnConfigurationChangeListener(this);
        this.onConfigurationChanged(this.activity.getResources().getConfiguration());

        if (this.gift != null) {
            ViewStub stub = rootView.findViewById(R.id.adv_rate_stub);
            // A ViewStub loses its parent once inflated, so this check keeps the same stub from
            // being inflated twice.
            if (stub != null && stub.getParent() != null) {
                View stubContent = stub.inflate();
                if (stubContent != null) {
                    ImageView giftIcon = stubContent.findViewById(R.id.adv_gift_icon);
                    TextView giftTitle = stubContent.findViewById(R.id.adv_gift_title);
                    TextView giftDes = stubContent.findViewById(R.id.adv_gift_des);
                    StorageUtil.loadImage(giftIcon, this.gift.icon);
                    giftTitle.setText(this.gift.title);
                    giftDes.setText(this.gift.details);

                    // The gift travels on the view's tag, so onClick can tell the gift card apart
                    // from the rate button.
                    stubContent.setTag(R.id.adv_gift_icon, this.gift);
                    stubContent.setOnClickListener(this);
                }
            }
        }

        ViewUtils.forEachView(this.contentView, new j_2(this, 5));
    }

    public final void postRateAction(final boolean rate, long delay) {
        // Without a callback nothing is posted; the y0_2 task carries the rate flag.
        if (this.callback2 != null) {
            MainThreadHandler.getInstance().postDelayed(new y0_2(this, rate), delay);
        }
    }

    public final void requestRating() {
        ReviewState prefs = AdvManager.getInstance().prefs;
        // A missing manager or missing info means the in-app flow is not ready, so the store page
        // opens instead.
        if (prefs.manager == null || prefs.info == null) {
            if (this.showReviewFlow) {
                // With showReviewFlow the flag is forced to true before a reset is scheduled.
                // Otherwise a reset is scheduled only while the stored flag is still true, and it
                // defaults to true.
                InterstitialPrefs.getPrefs().putBoolean("preference_key_adv_rate", true);
                AdManager.scheduleReset();
            } else if (InterstitialPrefs.getPrefs().getBoolean("preference_key_adv_rate", true)) {
                AdManager.scheduleReset();
            }

            RateAppHelper.rateApp(this.activity);
        } else {
            // The flag is set to false whenever the in-app review is launched.
            InterstitialPrefs.getPrefs().putBoolean("preference_key_adv_rate", false);

            final long startTime = SystemClock.elapsedRealtime();
            final BaseDJMusicActivity activity = this.activity;
            Task<Void> flow = prefs.manager.launchReviewFlow(activity,
                    prefs.info);

            final boolean flowCompleted = this.showReviewFlow;
            flow.addOnCompleteListener(new RateAdListener(startTime, flowCompleted, activity));

            // Each piece of review info is used once; the next call falls back to the store page
            // unless new info has been stored.
            prefs.info = null;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Pressing back counts as a declined rating, reported 50 ms later.
        postRateAction(false, 50L);
    }

    @Override
    public final void onClick(View view) {
        if (R.id.adv_rate_rate == view.getId()) {
            // selectedIndex is 0-based, so rating >= 4 means the fifth star; with no selection the
            // button is disabled and cannot be clicked.
            int rating = this.starRating.selectedIndex;
            dismissInstance();

            if (rating >= 4) {
                AdManager.adEnabled = false;
                requestRating();
                this.postRateAction(true, 1500);
            } else {
                Class screen = (Class) AdManager.frequencyTracker.a;
                if (screen != null) {
                    Context ctx = this.activity;
                    ctx.startActivity(new Intent(ctx, screen));
                } else {
                    ToastUtils.showToastRes(this.getContext(), R.string.adv_rate_tip_2);
                }

                // A low rating cancels AdManager.resetTask if a reset is flagged as scheduled.
                if (AdManager.resetScheduled) {
                    AdManager.resetScheduled = false;
                    MainThreadHandler.getInstance().removeCallbacks(AdManager.resetTask);
                }
                // Both outcomes are reported 1500 ms after the click.
                this.postRateAction(false, 1500);
            }
        } else {
            Object tag = view.getTag(R.id.adv_gift_icon);
            if (tag instanceof GiftEntity) {
                GiftEntity gift = (GiftEntity) tag;
                AppWallManager.getInstance().openGift(gift);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Balances the increment in onShow; the instance reference is dropped as well.
        AdManager.visibleDialogCount--;
        instance = null;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AdManager.visibleDialogCount++;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, the orientation is checked a second time as well as through
        // onConfigurationChanged, and the view is rebuilt only if it differs.
        if (hasFocus) {
            if (this.activity != null) {
                boolean ls = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
                if (landscape == ls) {
                    return;
                }

                landscape = ls;
                this.initView();
            }

        }
    }

    /**
     * Optional listener passed in by the caller; postRateAction does nothing when it is absent.
     */
    public interface RateCallback {
        void onResult();
    }
}
