/*
 * Shows a modal progress dialog while one sampler group downloads, and reacts only to that
 * download's callbacks. onCreateView takes the group from ObjectStore and builds the progress and
 * retry views. On a fresh creation it starts the download; after recreation it only re-attaches
 * itself as listener for the group's key. Status 0 closes the dialog and hands follow-up work to
 * PreviewTask on the thread pool, status 1 swaps to the retry layout, and status 2 closes it and
 * offers an update prompt. onSaveInstanceState puts the group back into ObjectStore so the next
 * onCreateView can take it again.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.consent.Utils;
import app.core.AdConfigFactory;
import app.database2.SamplerListDao;
import dialog3.MaterialDialog;
import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.cynelix.event.SamplerChangedEvent;
import app.cynelix.model.EventBus;
import app.cynelix.update.SamplerUpdateUtils;
import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ObjectStore;
import app.util3.ScreenUtils;
import app.util3.ToastUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import dialog.TaskRunnable;
import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;
import app.library.data.SamplerManager;

public class DownloadDialog extends ThemedDialogFragment implements View.OnClickListener, DownloadListener, DialogInterface.OnKeyListener {
    public SamplerGroup group;
    public SeekBar progressBar;
    public TextView progressText;
    public View failedLayout;
    public View contentView;

    @Override
    public final float getDimAmount() {
        return 0.7f;
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later step reads group, so a group must already be stored under this key before
        // the view is created, both on first show and on restore.
        group = (SamplerGroup) ObjectStore.take("DialogDownload_DATA", true);
        int themeColor = getResources().getColor(R.color.theme_color);

        View root = inflater.inflate(R.layout.dialog_download, container, false);
        root.findViewById(R.id.close).setOnClickListener(this);
        androidx.appcompat.widget.j_2.j((ImageView) root.findViewById(R.id.image), group.getIconUrl(),
                R.drawable.sample_icon_default_b);

        contentView = root.findViewById(R.id.progress_layout);
        progressBar = contentView.findViewById(R.id.download_progress);
        progressText = contentView.findViewById(R.id.progress_text);
        // 0x1A000000 is a translucent black track
        progressBar.setProgressDrawable(DrawableFactory.createProgressLayer(
                0x1A000000, themeColor, DensityUtil.dpToPx(activity, 3f)));

        failedLayout = root.findViewById(R.id.failed_layout);
        TextView retryBtn = failedLayout.findViewById(R.id.retry_download);
        retryBtn.setOnClickListener(this);
        retryBtn.setBackground(DrawableFactory.createRippleRoundRect(
                DensityUtil.dpToPx(activity, 4f), themeColor, 0x1A000000));
        // The dialog always opens in the downloading state, with the failure layout hidden; retry
        // and status 1 toggle this same pair of views.
        failedLayout.setVisibility(View.GONE);

        contentView.setVisibility(View.VISIBLE);

        // A null bundle means a first creation, so the download is started here. On recreation
        // only the listener is re-registered for the group's key, so this path does not start a
        // second download.
        if (savedInstanceState == null) {
            SamplerUpdateUtils.startUpdate(group, this);
        } else {
            DownloadCache.addListener(SamplerUpdateUtils.samplerKey(group), this);
        }
        return root;
    }

    @Override
    public final int getDialogWidth(Configuration config) {
        // The width is a fraction of the display metrics: 0.66 in landscape and 0.86 in portrait,
        // so a narrower share is used when the screen is wide.
        float ratio = ScreenUtils.isLandscape(config) ? 0.66f : 0.86f;
        return ScreenUtils.getScaledSize(ScreenUtils.getDisplayMetrics(activity, false), ratio);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, so the key listener is attached only when a dialog exists.
        if (dialog != null) {
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is acted on only at ACTION_UP and is consumed. It cancels the download the same way
        // the close button does, and only when a manager exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            String key = SamplerUpdateUtils.samplerKey(group);
            if (DownloadCache.manager != null) {
                ((DownloadManager) DownloadCache.getManager()).cancelTag(key);
            }
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Replaces this instance with null as the listener for the group's key before the views
        // are torn down, so callbacks no longer reach this instance.
        DownloadCache.addListener(SamplerUpdateUtils.samplerKey(group), null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.close) {
            if (id == R.id.retry_download) {
                contentView.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                // Before a retry, the group's existing files are deleted, so the new download
                // starts from nothing rather than from a failed attempt.
                SamplerManager.deleteGroupFiles(group);
                SamplerUpdateUtils.startUpdate(group, this);
            }
        } else {
            // Close cancels every task tagged with the group's key, using the same steps as Back
            // in onKey.
            String key = SamplerUpdateUtils.samplerKey(group);
            if (DownloadCache.manager != null) {
                ((DownloadManager) DownloadCache.getManager()).cancelTag(key);
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStatusChanged(int status, String tag) {
        if (SamplerUpdateUtils.samplerKey(group).equals(tag)) {
            // Status 0 is success, 1 is failure and keeps the dialog open for retry, and any other
            // status closes it. Only status 2 also shows the update prompt.
            if (status == 0) {
                dismissAllowingStateLoss();
                ToastUtils.showToastRes(activity, R.string.download_succeed);
                // PreviewTask runs after dismissal and reads this dialog's group and activity
                // fields, not its views.
                ThreadPool.getInstance().execute(new PreviewTask(this));
            } else if (status == 1) {
                contentView.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
            } else {
                dismissAllowingStateLoss();
                if (status == 2) {
                    BActivity act = activity;
                    MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(act);
                    params.tag = "UpdateVersion";
                    params.title = act.getString(R.string.update_for_resource);
                    params.message = act.getString(R.string.update_for_resource_msg);
                    params.positiveText = act.getString(R.string.update_now);
                    params.negativeText = act.getString(R.string.cancel);
                    // Mode 0 makes the positive button dismiss open bottom sheets and open the
                    // store page for the app's package.
                    params.positiveListener = new SettingsClickListener(act, 0);
                    MaterialDialog.showOrCreate(act, params);
                }
            }
        }
    }

    @Override
    public void onDownloadStarted(String tag) {
        // Like the other callbacks, this one ignores other downloads and resets the bar to 0 only
        // for this group.
        if (SamplerUpdateUtils.samplerKey(group).equals(tag)) {
            progressBar.setProgress(0);
            progressText.setText("0%");
        }
    }

    @Override
    public void onProgress(String tag, long downloaded, long total) {
        if (SamplerUpdateUtils.samplerKey(group).equals(tag)) {
            // The percentage is a fraction of total. For example, 512 of 2048 bytes gives 0.25,
            // which becomes a bar position of 25 on a max of 100 and the text "25%".
            float percent = (float) downloaded / total;
            progressBar.setProgress((int) (progressBar.getMax() * percent));
            progressText.setText(Math.round(percent * 100.0f) + "%");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the group under the same key that onCreateView takes it from, which is what lets
        // the recreated dialog find it.
        ObjectStore.put(group, "DialogDownload_DATA");
    }

    /**
     * Runs off the UI thread after a successful download. It stores the group's computed preview
     * duration, inserts the group id into sampler list 1, and announces the change on the
     * EventBus. It then posts a TaskRunnable back to the activity's UI thread.
     */
    public final class PreviewTask implements Runnable {
        public final DownloadDialog dialog;

        PreviewTask(DownloadDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            DownloadDialog d = dialog;
            SamplerGroup g = d.group;
            g.setPreviewDuration(Utils.getGroupDuration(g));
            SamplerListDao.getInstance().insertSampler(1, d.group.getId());
            EventBus.getInstance().dispatch(new SamplerChangedEvent());
            d.activity.runOnUiThread(new TaskRunnable(this, 3));
        }

        /**
         * Calls AndroidUtil.end on the activity of the dialog that created the enclosing
         * PreviewTask.
         */
        public final class EndActivityTask implements Runnable {
            public final PreviewTask previewTask;

            public EndActivityTask(PreviewTask task) {
                this.previewTask = task;
            }

            @Override
            public void run() {
                AndroidUtil.end(previewTask.dialog.activity);
            }
        }
    }
}
