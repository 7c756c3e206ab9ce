package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.audio.effects.ChannelEffect;
import app.billing.BillingManager;
import app.events2.AudioPlaylistManager;

/**
 * Merged task built as new l_2(owner, kind). Kind 9 (a Runnable, owner the BillingManager)
 * refreshes the product details. Kind 4 (owner a ChannelEffect) attaches or detaches its FX after
 * the effect was switched on or off. Kind 8 tells the playlist observers of an
 * AudioPlaylistManager (owner) on the main thread that their lists changed.
 * Kind 5 hands the set picker's presenter to its fragment; kind 6 opens the DJ mixer from home.
 */
public final class l_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public l_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((BillingManager) owner).queryProductDetails();
                break;
            case 4:
                ((ChannelEffect) owner).setActive(((ChannelEffect) owner).needsActivation());
                break;
            case 8:
                ((AudioPlaylistManager) owner).notifyListeners();
                break;
            case 5: {
                // The set picker's first fragment gets the presenter; with none yet, the presenter
                // drops its links, as the library screen does.
                com.prisario.mix.activity.ActivityAudioSetSelect select = (com.prisario.mix.activity.ActivityAudioSetSelect) owner;
                androidx.fragment.app.Fragment fragment = select.getSupportFragmentManager().findFragmentById(dj.music.mix.audio.effect.mixer.R.id.audio_fragment_container);
                if (fragment != null) {
                    ((app.ui.base2.ActivityFragment) fragment).attachFabController(select.presenter);
                } else {
                    select.presenter.resetViews();
                }
                break;
            }
            case 6: {
                // Home's DJ mixer card.
                android.app.Activity home = (android.app.Activity) owner;
                home.startActivity(new android.content.Intent(home, com.prisario.mix.activity.MainActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
