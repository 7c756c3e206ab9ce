package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.mixer.AutoMixer;
import app.mixer.MixerListener;
import app.util3.CallbackList;
import app.util3.ViewUtils;
import audio.player.ListenerList;

/**
 * Merged task built as new m_2(owner, kind). Kind 3 (a mixer listener action, owner an
 * AutoMixer.PlayerPair) reports a finished crossfade: the mix is over and the incoming player is
 * now the current one. Kind 2 (a task listener of RemoteConfigManager) is told that the remote
 * config was fetched and activated; nothing reads the result. Kind 6 (a product listener
 * callback, owner a ProductInfo) tells a listener that the product's purchase state changed.
 * Kind 1 (a view visitor, owner a list) collects every TextView it visits. Kind 4 (a Runnable,
 * owner the home screen) opens Beat music, the drum pads (the
 * screen that AppConfig maps the "Beat" recordings to).
 */
public final class m_2 implements ListenerList.ItemAction, OnCompleteListener, CallbackList.Callback, ViewUtils.ViewVisitor, Runnable {
    public final Object owner;
    public final int kind;

    public m_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
            case 3: {
                AutoMixer.PlayerPair pair = (AutoMixer.PlayerPair) owner;
                MixerListener listener = (MixerListener) item;
                listener.onListChanged();
                listener.onPlayersSwapped(pair.second, pair.first);
                break;
            }
            case 6:
                ((ProductListener) item).onProductUpdated(1, (ProductInfo) owner);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // kind 2: the fetched config is active; the outcome is not used
    }

    @Override
    public void visit(android.view.View view, boolean isGroup) {
        if (kind == 1 && view instanceof android.widget.TextView) {
            ((java.util.List) owner).add(view);
        }
    }

    @Override
    public void run() {
        if (kind == 4) {
            android.app.Activity home = (android.app.Activity) owner;
            home.startActivity(new android.content.Intent(home, com.prisario.cynelix.activity.CyneLixActivity.class));
        }
    }
}
