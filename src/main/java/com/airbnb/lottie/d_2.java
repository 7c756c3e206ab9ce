package com.airbnb.lottie;

import android.view.View;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.player2.MusicPlayer;
import app.util3.CallbackList;
import app.util3.ViewUtils;
import audio.player.ListenerList;

/**
 * The app's merged task built as new d_2(owner, kind) (Lottie has no such class). Kind 5 (a
 * product listener callback, owner a ProductInfo) tells a listener that the product's details
 * changed. Kind 4 (a MusicPlayer listener action) reports that the track played to its end and
 * was rewound to the start. Kind 3 (owner an EqualizerPage) keeps the page's switch and back
 * buttons out of the page-wide enable and disable.
 */
public final class d_2 implements CallbackList.Callback, ListenerList.ItemAction, ViewUtils.ViewFilter<View> {
    public final Object owner;
    public final int kind;

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
            case 5:
                ((ProductListener) item).onProductUpdated(2, (ProductInfo) owner);
                break;
            case 4:
                ((MusicPlayer.PlayerListener) item).onProgressChanged(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean test(View item) {
        switch (kind) {
            case 3: {
                app.effect.ui.EqualizerPage page = (app.effect.ui.EqualizerPage) owner;
                return item == page.switchButton || item == page.backButton;
            }
            default:
                return false;
        }
    }
}
