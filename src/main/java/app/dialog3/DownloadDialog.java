/*
 * Shows a download's progress for one audio item in a dialog that outside touches don't close.
 * onCreateView reads the download id and the item, binds title, artist, artwork and a theme-tinted
 * progress bar, and records the start time. The DownloadListener callbacks ignore other ids and
 * reset, advance or complete the bar. Completion keeps the dialog up until five seconds after view
 * creation through a delayed dismissTask, which onDestroyView cancels. The static instance points
 * at the dialog from view creation until its view is destroyed.
 */
package app.dialog3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.startup2.GenreIcons;
import app.consent.Utils;
import app.core.IntentBundleHolder;
import app.download.task.DownloadListener;
import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

public class DownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener {
    /**
     * Download id this dialog follows; every listener callback compares against it and ignores
     * events for other ids.
     */
    public String tag;
    /**
     * Time of view creation, from which the minimum display time on completion is measured.
     */
    public long startTime;
    public ProgressBar progressBar;
    public static DownloadDialog instance;

    @Override
    public final Drawable createBackground() {
        return DrawableFactory.createRoundRect(DensityUtil.dpToPx(this.activity, 14.0F), -1);
    }

    @Override
    public final float getDimAmount() {
        return 0.7F;
    }

    @Override
    public final void onStatusChanged(int state, String id) {
        if (Utils.objectsEqual(id, tag)) {
            if (state == 0) {
                // State 0 is handled as finished: the bar is filled and any earlier delayed
                // dismiss is dropped, so only one is ever pending.
                progressBar.setProgress(progressBar.getMax());
                progressBar.removeCallbacks(dismissTask);
                // Keep the dialog shown for at least five seconds
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed >= 5000L) {
                    dismissAllowingStateLoss();
                } else {
                    // For example, a completion 1,200 ms after view creation posts the dismiss
                    // 3,800 ms later.
                    progressBar.postDelayed(dismissTask, 5000L - elapsed);
                }
            } else {
                // Any other state closes the dialog at once, without the minimum display time.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public final void onProgress(String id, long downloadedSize, long totalSize) {
        if (Utils.objectsEqual(id, tag)) {
            // The ratio is taken in float so a partial size doesn't truncate to 0; with a max of
            // 100, 250 of 1,000 bytes sets 25.
            progressBar.setProgress((int) (progressBar.getMax() * ((float) downloadedSize / totalSize)));
        }
    }

    @Override
    public final void onDownloadStarted(String id) {
        if (Utils.objectsEqual(id, tag)) {
            // The start only resets the bar.
            progressBar.setProgress(0);
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority; the holder's shared bundle is the fallback when the dialog was
        // created without any.
        Bundle bundle = getArguments() != null ? getArguments() : IntentBundleHolder.bundle;
        tag = bundle.getString("DialogDownload_TAG");
        AudioItem audioItem = bundle.getParcelable("DialogDownload_DATA");
        // A missing item is replaced with AudioItem.EMPTY so the artwork, title and artist binds
        // below always have an object to read.
        if (audioItem == null) {
            audioItem = AudioItem.EMPTY;
        }
        int c = Utils.getActivityThemeColor(activity);
        View view = inflater.inflate(R.layout.dialog_sticker_download, container, false);
        ImageView imageView = view.findViewById(R.id.close);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(c));
        imageView.setOnClickListener(this);
        ImageView imageView2 = view.findViewById(R.id.album_icon);
        androidx.appcompat.widget.j_2.j(imageView2, GenreIcons.getIconUrl(audioItem), R.drawable.vector_default_music_b);

        TextView titleTextView = view.findViewById(R.id.title);
        TextView artistTextView = view.findViewById(R.id.artist);
        titleTextView.setText(audioItem.title);
        artistTextView.setText(audioItem.artist);

        ProgressBar progressBar = this.progressBar = view.findViewById(R.id.download_progress_bar);
        progressBar.setProgressDrawable(DrawableFactory.createProgressLayer(0x1a000000, c, DensityUtil.dpToPx(activity, 3.0F)));
        NativeAdsContainer adsContainer = view.findViewById(R.id.native_ads_container);
        if (adsContainer != null) {
            // The ad slot is made visible only once it reports a size change.
            adsContainer.setOnViewSizeChangeListener(view1 -> {
                view1.setVisibility(View.VISIBLE);
            });
        }
        // startTime and instance are set last, after the view is fully bound.
        startTime = System.currentTimeMillis();
        instance = this;
        return view;
    }


    /**
     * A single shared Runnable, so removeCallbacks can find and cancel the exact task that was
     * posted.
     */
    public final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public final void onDestroyView() {
        instance = null;
        if (this.progressBar != null) {
            // Dropping the pending dismiss keeps it from firing after the view is gone.
            this.progressBar.removeCallbacks(this.dismissTask);
        }

        super.onDestroyView();
    }

    @Override
    public final void onClick(View v) {
        // The close button only hides the dialog; the download goes on.
        dismissAllowingStateLoss();
    }
}
