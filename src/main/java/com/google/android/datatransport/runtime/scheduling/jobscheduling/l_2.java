package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Intent;

import app.audio.effects.ChannelEffect;
import app.billing.BillingManager;
import app.events2.AudioPlaylistManager;
import app.feedback.ImagePicker;
import app.util3.MainThreadHandler;
import file.task.TaskCallbackRunnable;

/**
 * Merged task built as new l_2(owner, kind). Kind 9 (a Runnable, owner the BillingManager)
 * refreshes the product details. Kind 4 (owner a ChannelEffect) attaches or detaches its FX after
 * the effect was switched on or off. Kind 8 tells the playlist observers of an
 * AudioPlaylistManager (owner) on the main thread that their lists changed.
 * Kind 5 hands the set picker's presenter to its fragment; kind 6 opens the DJ mixer from home.
 * Kind 10 (owner the feedback screen's ImagePicker) builds the feedback e-mail and opens its chooser.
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
                // setActive sends no values, so a freshly attached FX gets the stored ones here.
                ((ChannelEffect) owner).applyValues(((ChannelEffect) owner).values);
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
            case 10: {
                // The feedback e-mail: to the app's address (title), app name (mimeType) and version
                // (dataPath) as subject, the chosen tags and the text (fileName) as body, the picked
                // images (already shareable Uris) attached. The chooser opens on the main thread.
                ImagePicker picker = (ImagePicker) owner;
                StringBuilder body = new StringBuilder();
                for (Object tag : picker.selectedImages) {
                    body.append("#").append(tag).append(" ");
                }
                body.append(body.length() > 0 ? "\n" : "").append(picker.fileName);
                Intent intent = new Intent(picker.pendingImages.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{picker.title});
                intent.putExtra(Intent.EXTRA_SUBJECT, picker.mimeType + " " + picker.dataPath);
                intent.putExtra(Intent.EXTRA_TEXT, body.toString());
                if (!picker.pendingImages.isEmpty()) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, picker.pendingImages);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                MainThreadHandler.getInstance().post(new TaskCallbackRunnable(picker, intent, 3));
                break;
            }
            default:
                break;
        }
    }
}
