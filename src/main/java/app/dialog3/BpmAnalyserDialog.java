/*
 * Shows a dialog with two progress rows while BPM analysis of a list of audio items runs on
 * ThreadPool. showForItems and showForItem hand the list over through ObjectStore under
 * "KEY_AUDIO_ITEMS_BPM". onCreateView takes it out, and onSaveInstanceState puts it back so a
 * recreated dialog finds it again. The dialog stores itself in PlaybackController.ui from
 * onCreateView until onDestroyView clears it. A fresh dialog resets the controller's LatchFlag and
 * starts a BpmAnalysisTask only when the controller's pending flag was not yet set; a restored one
 * only redraws from the controller's saved counts.
 */
package app.dialog3;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.base2.ThemedDialogFragment;
import app.consent.Utils;
import app.effect.PlaybackController;
import app.effect.RecordManager;
import x9.MicRecorder;
import task.BpmAnalysisTask;
import app.storage.ListTheme;
import app.thread.ThreadPool;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.LatchFlag;
import app.util3.ObjectStore;
import app.util3.ToastUtils;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BpmAnalyserDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Bar for how many items of the list are done; its max is the item count.
     */
    public ProgressBar total;
    public ProgressBar current;
    public TextView totalText;
    public TextView currentText;
    /**
     * Items handed to the analysis task; onCreateView makes sure this is never null, using an
     * empty list when nothing was stored.
     */
    public List<AudioItem> items;

    /**
     * i is the total count and i2 the number done: updateProgress(5, 2, item) shows "2/5" plus the
     * plural string with the bar at 2 of 5. Only a total of exactly 1 picks the singular string.
     * The item must not be null because its title is read.
     */
    public final void updateProgress(int i, int i2, AudioItem audioItem) {
        boolean z = i == 1;
        this.totalText.setText(i2 + "/" + i + " " + getString(z ? R.string.song : R.string.songs));
        this.total.setMax(i);
        this.total.setProgress(i2);
        this.currentText.setText(audioItem.title);
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        // A touch outside never dismisses this dialog; only the cancel button and the key listener
        // set in onStart can close it.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        boolean z2 = false;
        // The force flag is true only when showForItem set it; it is passed on to BpmAnalysisTask.
        if (arguments != null && arguments.getBoolean("KEY_FORCE_BPM", false)) {
            z2 = true;
        }
        // The list comes from showForItems, showForItem or onSaveInstanceState; if none is stored,
        // any list already held is kept.
        List list = (List) ObjectStore.take("KEY_AUDIO_ITEMS_BPM", true);
        if (list != null) {
            this.items = list;
        }
        if (this.items == null) {
            this.items = new ArrayList();
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_bpm_analyser, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        View findViewById = inflate.findViewById(R.id.layout_1);
        View findViewById2 = inflate.findViewById(R.id.layout_2);
        TextView textView = (TextView) findViewById.findViewById(R.id.title);
        TextView textView2 = (TextView) findViewById2.findViewById(R.id.title);
        textView.setText(R.string.total_progress);
        textView2.setText(R.string.currently_analysing);
        this.totalText = (TextView) findViewById.findViewById(R.id.progress_value);
        this.total = (ProgressBar) findViewById.findViewById(R.id.progress);
        this.currentText = (TextView) findViewById2.findViewById(R.id.progress_value);
        this.current = (ProgressBar) findViewById2.findViewById(R.id.progress);
        PlaybackController controller = PlaybackController.getInstance();
        // Registered before either branch below, so the restore branch reads back this same
        // instance from controller.ui.
        controller.ui = this;
        // A null bundle means a fresh dialog rather than one recreated from saved state, so only a
        // fresh one may start analysis.
        if (bundle == null) {
            PlaybackController playbackController = PlaybackController.getInstance();
            List list2 = this.items;
            LatchFlag events = playbackController.events;
            // Clears done under the flag's own lock; this is the same flag the cancel button marks
            // done.
            synchronized (events) {
                events.done = false;
            }
            // Start the analysis only if none is running yet
            if (!playbackController.pending.getAndSet(true)) {
                // The task gets the shared controller, the same items list and the force flag.
                ThreadPool.getInstance().execute(new BpmAnalysisTask(playbackController, list2, z2));
            }
        } else {
            // Restored dialog: the controller's currentItem, widthFlag and heightFlag feed
            // updateProgress as item, total and done count.
            AudioItem audioItem = controller.currentItem;
            if (audioItem == null) {
                // EMPTY stands in because updateProgress reads the item's title.
                audioItem = AudioItem.EMPTY;
            }
            int i = controller.widthFlag;
            int i2 = controller.heightFlag;
            BpmAnalyserDialog dialog = controller.ui;
            if (dialog != null) {
                dialog.updateProgress(i, i2, audioItem);
            }
        }
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        // Only the cancel button is wired to this listener; it dismisses first, then marks the
        // shared flag done.
        dismissAllowingStateLoss();
        PlaybackController.getInstance().events.markDone();
    }

    @Override
    public final void onDestroyView() {
        // Drops the controller's reference so it no longer points at this dialog after its views
        // are gone.
        PlaybackController.getInstance().ui = null;
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the list again so the onCreateView of the recreated dialog can take it back.
        ObjectStore.put(this.items, "KEY_AUDIO_ITEMS_BPM");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog can return null, for example when the fragment is not shown as a dialog,
            // so the key listener is set only when a dialog exists.
            dialog.setOnKeyListener(new BackKeyListener(this));
        }
    }

    @Override
    public final boolean interceptTag(View view, ListTheme listTheme, Object obj) {
        int i;
        if ("Title".equals(obj)) {
            if (view instanceof TextView) {
                if (listTheme.isDarkText()) {
                    i = -1728053248;
                } else {
                    i = -1711276033;
                }
                ((TextView) view).setTextColor(i);
                return true;
            }
        } else if ("Message".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(listTheme.getSecondaryTextColor());
                return true;
            }
        } else {
            if (!"progress".equals(obj)) {
                return super.interceptTag(view, listTheme, obj);
            }
            if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(DrawableFactory.createProgressLayer(listTheme.isDarkText() ? 436207616 : 452984831, Utils.resolveThemeColor(this.activity, listTheme.getAccentColor()), DensityUtil.dpToPx(this.activity, 8.0f)));
            }
        }
        return true;
    }

    /**
     * Refuses with a toast while the mic recorder runs. The dialog opens only if at least one item
     * has bpm <= 0, and then the whole collection is copied and stored, analysed items included.
     * An empty collection, or one where every bpm is above 0, shows the already-analysed toast.
     */
    public static void showForItems(BaseActivity activity, Collection collection) {
        if (((MicRecorder) RecordManager.getInstance().getRecorder()).running) {
            ToastUtils.showToastRes(activity, R.string.record_stop_tip);
            return;
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (((AudioItem) it.next()).bpm <= 0.0f) {
                ArrayList arrayList = new ArrayList(collection);
                BpmAnalyserDialog dialog = new BpmAnalyserDialog();
                ObjectStore.put(arrayList, "KEY_AUDIO_ITEMS_BPM");
                dialog.show(activity.getSupportFragmentManager(), (String) null);
                return;
            }
        }
        ToastUtils.showToastRes(activity, R.string.already_analysed);
    }

    /**
     * Unlike showForItems, this skips the bpm check and sets KEY_FORCE_BPM, storing a one-item
     * list.
     */
    public static void showForItem(BaseActivity activity, AudioItem item) {
        if (((MicRecorder) RecordManager.getInstance().getRecorder()).running) {
            ToastUtils.showToastRes(activity, R.string.record_stop_tip);
            return;
        }
        BpmAnalyserDialog dialog = new BpmAnalyserDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FORCE_BPM", true);
        dialog.setArguments(bundle);
        ObjectStore.put(CollectionUtils.singletonList(item), "KEY_AUDIO_ITEMS_BPM");
        dialog.show(activity.getSupportFragmentManager(), (String) null);
    }
}
