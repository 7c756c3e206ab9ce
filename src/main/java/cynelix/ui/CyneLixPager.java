/*
 * Shows the 24 pads as two pages of 12 in a ViewPager, and an ImageView toggle picks the page. The
 * constructor inflates both pages from the same layout and maps their pads into one array.
 * refreshPads sets each pad's state on a neutral background. When the manager has items, it also
 * posts a PadColorUpdater that colours the pads one at a time on the main thread. Pad presses go
 * to SamplerManager with their array index.
 */
package cynelix.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.cynelix.model.DownloadTask;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.PadColors;
import app.ui.pager.ViewPagerAdapter;
import app.util3.MainThreadHandler;

import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.cynelix.entity.KeyColor;
import com.prisario.cynelix.view.CyneLixLayout;
import com.prisario.cynelix.view.PadButton;
import com.prisario.cynelix.view.PadButtonBase;

import dj.music.mix.audio.effect.mixer.R;

public final class CyneLixPager implements View.OnClickListener, CyneLixLayout.OnPadButtonClickListener {

    public final CyneLixActivity activity;
    public final ImageView sceneToggle;
    public final ViewPager pager;
    public final PadButton[] pads = new PadButton[24];

    public CyneLixPager(CyneLixActivity activity, View root, ImageView scene, Bundle bundle) {
        this.activity = activity;
        this.sceneToggle = scene;
        // Restores the toggle from the saved "scene" flag, which is false when there is no bundle.
        // Selected opens page 1, otherwise page 0.
        scene.setSelected(bundle != null && bundle.getBoolean("scene", false));
        pager = (ViewPager) root.findViewById(R.id.viewPager);

        LayoutInflater inflater = LayoutInflater.from(activity);
        CyneLixLayout firstPage = (CyneLixLayout) inflater.inflate(R.layout.layout_cynelix_12, pager, false);
        CyneLixLayout secondPage = (CyneLixLayout) inflater.inflate(R.layout.layout_cynelix_12, pager, false);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ViewPagerAdapter(firstPage, secondPage));
        pager.setCurrentItem(scene.isSelected() ? 1 : 0, false);

        // Both pages use ids pad_1 to pad_12, so the second page's pads are offset by 12;
        // secondPage's pad_5 sits at index 16.
        pads[0] = (PadButton) firstPage.findViewById(R.id.pad_1);
        pads[1] = (PadButton) firstPage.findViewById(R.id.pad_2);
        pads[2] = (PadButton) firstPage.findViewById(R.id.pad_3);
        pads[3] = (PadButton) firstPage.findViewById(R.id.pad_4);
        pads[4] = (PadButton) firstPage.findViewById(R.id.pad_5);
        pads[5] = (PadButton) firstPage.findViewById(R.id.pad_6);
        pads[6] = (PadButton) firstPage.findViewById(R.id.pad_7);
        pads[7] = (PadButton) firstPage.findViewById(R.id.pad_8);
        pads[8] = (PadButton) firstPage.findViewById(R.id.pad_9);
        pads[9] = (PadButton) firstPage.findViewById(R.id.pad_10);
        pads[10] = (PadButton) firstPage.findViewById(R.id.pad_11);
        pads[11] = (PadButton) firstPage.findViewById(R.id.pad_12);
        pads[12] = (PadButton) secondPage.findViewById(R.id.pad_1);
        pads[13] = (PadButton) secondPage.findViewById(R.id.pad_2);
        pads[14] = (PadButton) secondPage.findViewById(R.id.pad_3);
        pads[15] = (PadButton) secondPage.findViewById(R.id.pad_4);
        pads[16] = (PadButton) secondPage.findViewById(R.id.pad_5);
        pads[17] = (PadButton) secondPage.findViewById(R.id.pad_6);
        pads[18] = (PadButton) secondPage.findViewById(R.id.pad_7);
        pads[19] = (PadButton) secondPage.findViewById(R.id.pad_8);
        pads[20] = (PadButton) secondPage.findViewById(R.id.pad_9);
        pads[21] = (PadButton) secondPage.findViewById(R.id.pad_10);
        pads[22] = (PadButton) secondPage.findViewById(R.id.pad_11);
        pads[23] = (PadButton) secondPage.findViewById(R.id.pad_12);

        firstPage.setOnPadButtonClickListener(this);
        secondPage.setOnPadButtonClickListener(this);
        refreshPads();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.scene) {
            sceneToggle.setSelected(!sceneToggle.isSelected());
            // The page follows the new toggle state. Unlike the constructor's call, this one
            // passes no smoothScroll flag.
            pager.setCurrentItem(sceneToggle.isSelected() ? 1 : 0);
        }
    }

    @Override
    public final void onPadButtonClick(PadButtonBase pad) {
        PlaybackController.getInstance().init();
        SamplerManager.getInstance().onPadPressed(pad.getIndex(), false);
    }

    /**
     * Puts every pad back on pad_empty and applies its task state. Key colours are not set here;
     * they come later from PadColorUpdater.
     */
    public final void refreshPads() {
        DownloadTask[] padTasks = SamplerManager.getInstance().sequencer.pads;
        Drawable activeBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.vector_pad_active);
        Drawable muteBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.vector_pad_mute);
        final int count = Math.min(pads.length, padTasks.length);
        for (int i = 0; i < count; i++) {
            DownloadTask task = padTasks[i];
            PadButton pad = pads[i];
            pad.setIndex(i);
            pad.setBackgroundResource(R.drawable.pad_empty);
            pad.setActiveDrawable(activeBg);
            pad.setMuteDrawable(muteBg);
            pad.applyState(task);
        }
        if (!SamplerManager.getInstance().items.isEmpty()) {
            // With an empty items list no updater is posted, so the pads stay on pad_empty.
            MainThreadHandler.getInstance().post(new PadColorUpdater());
        }
    }

    // Colours the pads one after another, 80 ms apart.
    public final class PadColorUpdater implements Runnable {
        /**
         * Index of the next pad to colour. It only grows, so each instance makes a single sweep.
         */
        public int index = 0;

        @Override
        public final void run() {
            // Each run colours pads[index], then reposts itself while pads remain. The first pad
            // is coloured when the post runs, and the 24th 23 × 80 = 1840 ms later. Once index
            // reaches 24 the runnable stops.
            if (index < pads.length) {
                // Reads the task through getPad(index) rather than the array used by refreshPads;
                // a null task passes a null tag to findColor.
                DownloadTask task = SamplerManager.getInstance().sequencer.getPad(index);
                String tag = task != null ? task.tag : null;
                KeyColor color = PadColors.findColor(tag);
                PadButton pad = pads[index];
                pad.setBackgroundResource(color.getBackground());
                pad.setClickDrawableResource(color.getClickImage());
                index++;
                if (index < pads.length) {
                    MainThreadHandler.getInstance().postDelayed(this, 80L);
                }
            }
        }
    }
}
