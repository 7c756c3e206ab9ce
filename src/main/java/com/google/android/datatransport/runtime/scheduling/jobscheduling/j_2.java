package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.View;

import app.ads.dialog.RateDialog;
import app.adv.ExitAdController;
import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.player2.MusicPlayer;
import app.util3.CallbackList;
import app.util3.ViewUtils;
import app.viewtag.ViewTagManager;
import audio.player.ListenerList;
import theme.ThemeApplier;

/**
 * Merged task built as new j_2(owner, kind). Kind 6 (a product listener callback, owner a
 * ProductInfo) tells a listener that the product's purchase state changed. Kind 3 is an auto mixer
 * player's release notice, which its listeners take no action on; kind 4 tells MusicPlayer
 * listeners that the track was released after a play error. Kind 5 (a view visitor of RateDialog)
 * gives the dialog's tagged views the app theme's look; kind 7 (the rate prompt's answer, owner an
 * ExitAdController) goes on to the exit ad.
 */
public final class j_2 implements CallbackList.Callback, ListenerList.ItemAction, ViewUtils.ViewVisitor, RateDialog.RateCallback {
    public final Object owner;
    public final int kind;

    public j_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
            case 6:
                ((ProductListener) item).onProductUpdated(1, (ProductInfo) owner);
                break;
            case 4:
                ((MusicPlayer.PlayerListener) item).onTrackReleased((MusicPlayer) owner);
                break;
            default:
                break;
        }
    }

    @Override
    public void visit(View view, boolean isGroup) {
        switch (kind) {
            case 5: {
                // each tagged view of the dialog takes the app theme's look for its tag
                Object tag = view.getTag();
                if (tag != null && !isGroup) {
                    ThemeApplier.applyTheme(view, ViewTagManager.getInstance().getTagStore(), tag);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResult() {
        switch (kind) {
            case 7:
                // the rate prompt is answered: go on to the exit ad, without the quit hint
                ((ExitAdController) owner).showExitAd(false);
                break;
            default:
                break;
        }
    }
}
