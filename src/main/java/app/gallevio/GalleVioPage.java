/*
 * Base for a page shown inside GalleVioActivity: a subclass supplies the layout id and wires its
 * views in bindViews, passing itself as the click listener. The shared onClick then either closes
 * the activity or closes it and opens the gift through AppWallManager.
 */
package app.gallevio;

import android.view.View;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GalleVioActivity;

import app.appwall.AppWallManager;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleVioPage implements View.OnClickListener {

    public final GiftEntity gift;
    public final GalleVioActivity activity;
    public final boolean landscape;

    public GalleVioPage(GalleVioActivity activity, GiftEntity gift, boolean landscape) {
        this.activity = activity;
        this.gift = gift;
        this.landscape = landscape;
    }

    public abstract void bindViews();

    public abstract int getLayoutId();

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_display_close) {
            activity.finish();
            return;
        }
        List<GiftEntity> list = AppWallManager.getInstance().callbacks.giftData.giftList;
        GiftEntity gift = null;
        // Prefers the matching entry from the app wall's current gift list, found by equals, over
        // the instance this page was built with; with no match the page's own gift is opened.
        for (GiftEntity entity : list) {
            if (entity.equals(this.gift)) {
                gift = entity;
                break;
            }
        }
        if (gift == null) {
            gift = this.gift;
        }
        activity.finish();
        AppWallManager.getInstance().openGift(gift);
    }
}
