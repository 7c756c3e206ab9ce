/*
 * A dialog that hosts a GiftDialogBase's view in a ConfigurationFrameLayout, rebuilding it for
 * each orientation and keeping the window at a 0.9 scaled width. showGift picks the content: a
 * GiftImageDialog when the entity's cached poster bitmap loads, else a GiftInfoDialog. The static
 * current field and the AdManager counters follow the show and dismiss callbacks.
 */
package gift2;

import app.ads3.AdManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.appwall.AppWallManager;
import app.appwall.PurchaseState;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import config.ConfigurationListener;

import dj.music.mix.audio.effect.mixer.R;

import app.gallevio.GiftDialogBase;
import app.gallevio.GiftImageDialog;
import app.gallevio.GiftInfoDialog;

import app.score.StorageUtil;

import app.util3.ScreenUtils;

public final class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigurationListener, DialogInterface.OnShowListener {
    /**
     * Set by showGift and by onShow when empty, cleared by any dismiss.
     */
    public static GiftDialog current;
    public final ConfigurationFrameLayout container;
    public final GiftDialogBase content;

    public GiftDialog(Context context, GiftDialogBase content) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.content = content;
        this.container = new ConfigurationFrameLayout(context);
        this.container.setOnConfigurationChangeListener(this);
        PurchaseState purchaseState = AppWallManager.getInstance().purchaseState;
        // Builds the first content view before setContentView, using the configuration at
        // construction time.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(this.container);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public static void showGift(Context context, GiftEntity entity) {
        GiftDialogBase d;
        String imagePath = entity.poster;
        Bitmap poster = null;
        // The poster is read only when a path exists and the entity marks it cached; otherwise, or
        // if loading returns null, the info dialog is used.
        if (imagePath != null && entity.posterCached) {
            poster = StorageUtil.loadBitmap(entity.poster);
        }
        if (poster != null) {
            d = new GiftImageDialog(context, entity);
            GiftImageDialog giftDialogBase = (GiftImageDialog) d;
            giftDialogBase.poster = poster;
            // The image dialog also gets an info dialog for the same entity.
            giftDialogBase.dialog = new GiftInfoDialog(context, entity);
        } else {
            d = new GiftInfoDialog(context, entity);
        }
        if (context != null) {
            // Failures while building or showing are swallowed: no dialog appears and
            // sessionAdCount is not raised.
            try {
                GiftDialog dialog = new GiftDialog(context, d);
                current = dialog;
                dialog.show();
                AdManager.sessionAdCount++;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (getWindow() != null) {
            // Old content goes first, so only the view built for the new orientation remains.
            this.container.removeAllViews();
            // The content view is rebuilt for the new orientation.
            this.container.addView(this.content.getView(ScreenUtils.isLandscape(newConfig)), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ScreenUtils.getScaledSizeForOrientation(getContext(), newConfig, 0.9f);
                dialogWindow.setAttributes(lp);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Balances the increment in onShow.
        AdManager.stageIndex--;
        // Cleared whichever dialog is dismissed, even if current points at another.
        if (current != null) {
            current = null;
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AdManager.stageIndex++;
        if (current == null) {
            current = this;
        }
    }

    @Override
    public final void show() {
        Window dialogWindow = getWindow();
        super.show();
        // Attributes are applied after super.show(): width as in onConfigurationChanged, height -2
        // (WRAP_CONTENT), no horizontal margin, half dim, plus the background drawable.
        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScaledSizeForOrientation(getContext(), getContext().getResources().getConfiguration(), 0.9f);
            params.height = -2;
            params.horizontalMargin = 0.0f;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
        }
    }
}
