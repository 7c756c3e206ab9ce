/*
 * Runs the audio processing chosen by the launching intent and shows its progress. Type 1 merges
 * all sources into one file, type 2 mixes them into one file, and any other type converts each
 * source into its own file. bindView builds ProcessTask objects, queues them in the shared
 * TaskManager under its lock, and registers this activity as a TaskListener; the manager's
 * callbacks then update either the single progress bar or the per-file list. When no tasks remain
 * pending, the screen opens a preview of the result and ends. Recreation only reattaches the
 * listener, the background button detaches it, and back with a running task asks before discarding
 * the queue and cancelling the current task.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.score.StorageUtil;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;
import app.util3.StatusBarUtils;

import com.prisario.audio.AudioMerger;
import com.prisario.audio.AudioMixer;
import com.prisario.audio.AudioTranscoder;
import com.prisario.mix.config.AppConfig;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.AudioMergerSeekBar;
import com.lb.library.AndroidUtil;

import app.ringtone.DialogConfigFactory;
import app.ringtone.RingtoneUtils;

import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import notification.NotificationHelper;

import ringtone.task.MergeTask;
import ringtone.task.MixTask;
import ringtone.task.ProcessTask;
import ringtone.task.TaskManager;
import ringtone.task.TranscodeTask;

public class AudioRenderActivity extends BaseActivity implements View.OnClickListener, TaskManager.TaskListener {
    private int type = 1; // 1:合并 2:混音 3:转码
    private ArrayList<AudioSource> audioSources;
    private String fileName; // 音频文件名
    private float fadeIn = 0; // 淡入时间
    private float fadeOut = 0; // 淡出时间
    private float volume = 1; // 音量大小
    private int playMode; //合并模式，0：连续/1：间隔/2：交叉
    private float intervalTime; // 1:间隔模式：时间间隔；2:交叉模式：交叉时长
    private ArrayList<String> fileNames; //文件名列表
    private float[] volumes; //每条音频的音量增益
    /**
     * Output bitrate as given by the "bitrate" extra, default 192000; the subtitle shows it
     * divided by 1000.
     */
    private int bitrate;
    private int sampleRate;
    /**
     * One progress percentage per conversion row, kept parallel to adapter.items; it is allocated
     * only for type 3.
     */
    private int[] progresses;
    private int formatType; //输出格式
    private TextView itemTitle, itemSubtitle;
    private View progressLayout;
    private AudioMergerSeekBar progressBar;
    private TextView progressText, waitTips;
    private View singleLayout;
    private RecyclerView recyclerView;
    private RenderAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_render;
    }

    @Override
    public boolean interceptCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
            audioSources = intent.getParcelableArrayListExtra("audioSourceList");
            fileName = intent.getStringExtra("fileName");
            fadeIn = intent.getFloatExtra("fadeIn", 0);
            fadeOut = intent.getFloatExtra("fadeOut", 0);
            volume = intent.getFloatExtra("volume", 1);
            playMode = intent.getIntExtra("playMode", 0);
            intervalTime = intent.getFloatExtra("intervalTime", 0);
            fileNames = intent.getStringArrayListExtra("filenames");
            volumes = intent.getFloatArrayExtra("volumes");
            formatType = intent.getIntExtra("formatType", 2);
            // Defaults used when the caller omits these extras are format 2, which createAudio
            // maps to mp3, a bitrate of 192000 and a sample rate of 44100.
            bitrate = intent.getIntExtra("bitrate", 192000);
            sampleRate = intent.getIntExtra("sampleRate", 44100);
        }
        // Without a source list, creation stops here by returning true; everything below reads
        // audioSources.
        if (null == audioSources) {
            return true;
        }
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.transform);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.doInBackground).setOnClickListener(this);
        itemTitle = view.findViewById(R.id.item_title);
        itemSubtitle = view.findViewById(R.id.item_subtitle);
        progressLayout = view.findViewById(R.id.progressLayout);
        progressBar = view.findViewById(R.id.progress);
        progressText = view.findViewById(R.id.progressText);
        waitTips = view.findViewById(R.id.waitTips);
        singleLayout = findViewById(R.id.single_layout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        // Conversion shows one list row per source; merge and mix show a single title and subtitle
        // instead.
        if (type == 3) {
            singleLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager((this)));
            progresses = new int[audioSources.size()];
            adapter = new RenderAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            itemTitle.setText(fileName);
            // Example: a bitrate of 192000 gives the subtitle "192KB/s" after integer division.
            itemSubtitle.setText(bitrate / 1000 + "KB/s");
        }

        // Tasks are built and queued only on first creation. After recreation the queued work
        // already lives in TaskManager: the rows and their progress come back from the saved
        // state, and only the listener is attached again.
        if (savedInstanceState == null) {
            ArrayList<ProcessTask> tasks = new ArrayList<>();
            if (type == 1) {
                // Merge and mix produce one output, so createAudio gets index -1, which only the
                // conversion branch reads.
                Audio audio = createAudio(-1, fileName);
                MergeTask task = new MergeTask(this, TaskManager.getInstance(), new AudioMerger(null), audio);
                for (AudioSource source : audioSources) {
                    String filePath = source.path;
                    int startPos = source.startPos;
                    int duration = source.duration;
                    // Each source's gain is scaled by the master volume, e.g. gain 0.8 with volume
                    // 1.5 gives 1.2.
                    float volume = source.gain * this.volume;
                    ((AudioMerger) task.processor).addAudioSource(filePath, startPos, duration, volume);
                }
                task.processor.setFadeIn(fadeIn);
                task.processor.setFadeOut(fadeOut);
                // playMode 2 sets a cross duration and playMode 1 an interval, both taken from
                // intervalTime; mode 0 sets neither.
                if (playMode == 2) {
                    ((AudioMerger) task.processor).setCrossSecond(intervalTime);
                } else if (playMode == 1) {
                    ((AudioMerger) task.processor).setIntervalSecond(intervalTime);
                }
                tasks.add(task);
            } else if (type == 2) {
                Audio audio = createAudio(-1, fileName);
                // Mixing uses the same per-source gain scaling, but has no interval or cross
                // setting.
                MixTask task = new MixTask(this, TaskManager.getInstance(), new AudioMixer(null), audio);
                for (AudioSource source : audioSources) {
                    String filePath = source.path;
                    int startPos = source.startPos;
                    int duration = source.duration;
                    float volume = source.gain * this.volume;
                    ((AudioMixer) task.processor).addAudioSource(filePath, startPos, duration, volume);
                }
                task.processor.setFadeIn(fadeIn);
                task.processor.setFadeOut(fadeOut);
                tasks.add(task);
            } else {
                ArrayList<Audio> list = new ArrayList<>();
                for (int i = 0, n = audioSources.size(); i < n; i++) {
                    AudioSource source = audioSources.get(i);
                    // Every source becomes its own task and Audio; fileNames and volumes must hold
                    // at least as many entries as audioSources, indexed the same way.
                    Audio audio = createAudio(i, fileNames.get(i));
                    list.add(audio);
                    TranscodeTask task = new TranscodeTask(this, TaskManager.getInstance(), new AudioTranscoder(null), audio);
                    String filePath = source.path;
                    ((AudioTranscoder) task.processor).setDataSource(filePath);
                    // Conversion uses volumes[i] as the gain directly; the master volume extra is
                    // not applied in this branch.
                    float volume = volumes[i];
                    ((AudioTranscoder) task.processor).setGain(volume);
                    int startPos = source.startPos;
                    ((AudioTranscoder) task.processor).setStartPos(startPos);
                    int duration = source.duration;
                    ((AudioTranscoder) task.processor).setDuration(duration);
                    task.processor.setFadeIn(fadeIn);
                    task.processor.setFadeOut(fadeOut);
                    task.processor.setAudioFormat(formatType);
                    task.processor.setBitrate(bitrate);
                    task.processor.setSampleRate(sampleRate);
                    tasks.add(task);
                }
                // The target Audio objects become the adapter's rows in source order, matching the
                // slots in progresses.
                if (null != adapter) {
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
            }
            for (ProcessTask task : tasks) {
                // A task is queued only if saveResult() returns true; otherwise a failure toast is
                // shown and its row is dropped, or the screen ends for merge and mix.
                if (task.saveResult()) {
                    TaskManager manager = TaskManager.getInstance();
                    synchronized (manager.lock) {
                        // Tasks are keyed by their Audio, and startNext runs under the same lock,
                        // so the insert and the start decision happen together for every other
                        // holder of lock.
                        manager.pendingTasks.put(task.getAudio(), task);
                        manager.startNext();
                    }
                } else {
                    ToastUtils.showToastRes(this, R.string.convert_fail);
                    if (type == 3) {
                        if (null != adapter && null != adapter.items) {
                            removeRow(task.getAudio());
                        }
                    } else {
                        // For merge or mix, a failed save ends the screen, since there is only one
                        // output.
                        AndroidUtil.end(this);
                    }
                }
            }
        } else if (adapter != null) {
            // Only the conversion list has state to restore; merge and mix rebuild their view from
            // the next callbacks.
            adapter.items = savedInstanceState.getParcelableArrayList("items");
            progresses = savedInstanceState.getIntArray("progresses");
        }
        TaskManager.getInstance().getCurrentAudio();
        // Called directly so that the wait text or the progress bar matches the queue before any
        // callback arrives.
        onTaskPrepare();
        // The contains check keeps a recreated screen from being registered twice and receiving
        // every callback twice.
        if (!TaskManager.getInstance().listeners.contains(this)) {
            TaskManager.getInstance().listeners.add(this);
        }
        NotificationHelper helper = NotificationHelper.getInstance();
        // While this screen is visible, initialized is off and notification 1300 is cancelled. onClick
        // turns it back on when the user sends the work to the background.
        helper.initialized = false;
        helper.notificationManager.cancel(1300);
    }

    /**
     * 构建音频类
     */
    private Audio createAudio(int index, String fileFullName) {
        Audio audio = new Audio();
        String path, ext;
        // Conversion writes into a Convert/ folder under the prefix returned by the call below and
        // picks the extension from formatType: 1 is wav, 3 aac, 4 flac, 5 m4a, and 2 or any other
        // value mp3.
        if (type == 3) {
            path = com.bumptech.glide.manager.b_2.v() + "Convert/";
            switch (formatType) {
                case 1:
                    ext = "wav";
                    break;
                case 3:
                    ext = "aac";
                    break;
                case 5:
                    ext = "m4a";
                    break;
                case 4:
                    ext = "flac";
                    break;
                case 2:
                default:
                    ext = "mp3";
                    break;
            }
            audio.extension = ext;
            audio.outputType = 6;
            // The conversion duration is the source's own duration, so index must be a valid
            // source position here.
            audio.duration = audioSources.get(index).duration;
        } else {
            // Merge and mix always write mp3 into their own folders; outputType becomes 2 for
            // merge and 3 for mix.
            path = type == 1 ? StorageUtil.getMergeFolder() :
                    StorageUtil.getMixFolder();
            ext = "mp3";
            audio.extension = ext;
            audio.outputType = type == 1 ? 2 :
                    3;
            int duration = 0;
            // Merge length is the sum of the sources' pts and mix length is the largest one; with
            // pts 3000 and 5000, a merge gets 8000 and a mix gets 5000.
            if (type == 1) {
                for (AudioSource audioSource : audioSources) {
                    duration += audioSource.pts;
                }
            } else {
                for (AudioSource audioSource : audioSources) {
                    duration = duration < audioSource.pts ? (int) audioSource.pts : duration;
                }
            }
            audio.duration = duration;
        }

        // Example: title "song" with formatType 3 gives a path ending in "song.aac".
        String filePath = path + fileFullName + "." + ext;

        // id stays -1 for a new entry, and folder is derived from the parent of the final path.
        audio.id = -1;
        audio.title = fileFullName;
        audio.path = filePath;
        audio.size = 1024;
        audio.initials = RingtoneUtils.getInitials(fileFullName);
        audio.folder = (new File(filePath).getParent());
        audio.artist = "RingtoneMaker";
        audio.album = "RingtoneMaker";
        audio.state = 1;
        audio.flag = 1;
        audio.date = new Date().getTime();
        audio.sort = 0;
        return audio;
    }

    private void removeRow(Audio audio) {
        // Rows are found by Audio equality, as in onTaskProgress.
        int index = adapter.items.indexOf(audio);
        if (index >= 0) {
            adapter.items.remove(index);
            // Shifts the later progress values one slot left so that progresses[i] still belongs
            // to items[i]; e.g. [10, 50, 80] minus index 1 becomes [10, 80, 80], and the last slot
            // now lies past the shortened item count.
            System.arraycopy(progresses, index + 1, progresses, index, progresses.length - index - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listener is dropped; queued and running tasks keep going in TaskManager.
        TaskManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only for conversion, where rows and their percentages must survive recreation;
        // bindView reads them back under the same keys.
        if (adapter != null && adapter.items != null) {
            outState.putParcelableArrayList("items", adapter.items);
            outState.putIntArray("progresses", progresses);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the work to the background: the notification helper is re-enabled, home opens, and
        // this activity stops listening before it ends, while TaskManager keeps running the tasks.
        ToastUtils.showToastRes(this, R.string.background_tip);
        NotificationHelper.getInstance().initialized = true;
        AndroidUtil.start(AudioRenderActivity.this, AppConfig.getHomeActivityClass());
        TaskManager.getInstance().listeners.remove(this);
        AndroidUtil.end(this);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onTaskPrepare() {
        final int pendingCount = TaskManager.getInstance().getPendingCount();
        // Conversion rows show their own progress, so the pending count has no effect there.
        if (type == 3) {

        } else {
            // For merge or mix, other pending tasks mean this one is still waiting: the bar is
            // hidden and task_tip shows the count, e.g. 2 pending tasks fill in 2.
            if (pendingCount > 0) {
                progressLayout.setVisibility(View.GONE);
                waitTips.setVisibility(View.VISIBLE);
                waitTips.setText(getString(R.string.task_tip, pendingCount));
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                waitTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskProgress(final int progress, final Audio audio) {
        if (type == 3) {
            if (null != adapter && null != adapter.items) {
                int index = adapter.items.indexOf(audio);
                if (index >= 0) {
                    // The row's percentage is stored before notifyItemChanged so that bindData
                    // reads the new value.
                    progresses[index] = progress;
                    adapter.notifyItemChanged(index);
                }
            }
        } else {
            // Merge and mix ignore progress while the wait tip is showing.
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressBar.setRectData(progress);
                progressText.setText(progress + "%");
            }
        }
    }

    @Override
    public void onTaskError(Audio audio) {
        if (type == 3) {
            // A failed conversion shows the file's title with convert_fail and drops its row,
            // while the other files continue.
            ToastUtils.showToast(this, 0, audio.title + " " + getString(R.string.convert_fail));
            if (null != adapter && null != adapter.items) {
                removeRow(audio);
            }
            // If no task is left pending, the remaining row count goes to ConvertPreviewActivity
            // as convertNumber and the screen ends; e.g. 3 files with 1 failure reports 2.
            if (TaskManager.getInstance().getPendingCount() == 0) {
                int audioSize = CollectionUtils.sizeOf(adapter.items);
                Intent intent = new Intent(this, ConvertPreviewActivity.class);
                intent.putExtra("convertNumber", audioSize);
                startActivity(intent);
                AndroidUtil.end(this);
            }
        } else {
            // Merge and mix have a single output, so any error ends the screen.
            ToastUtils.showToastRes(this, R.string.convert_fail);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onTaskFinished(Audio audio) {
        // Finishing waits for an empty queue; conversion passes on the count of remaining rows,
        // and merge or mix pass the finished Audio to AudioPreviewActivity under the "audio" key
        // it reads.
        if (TaskManager.getInstance().getPendingCount() == 0) {
            if (type == 3) {
                int audioSize = CollectionUtils.sizeOf(adapter.items);
                Intent intent = new Intent(this, ConvertPreviewActivity.class);
                intent.putExtra("convertNumber", audioSize);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AudioPreviewActivity.class);
                intent.putExtra("audio", audio);
                startActivity(intent);
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        TaskManager manager = TaskManager.getInstance();
        boolean hasTask;
        synchronized (manager.lock) {
            // currentTask is read under the manager's lock; only a running task brings up the
            // confirmation, otherwise back works normally.
            hasTask = manager.currentTask != null;
        }
        if (hasTask) {
            MaterialDialog.MaterialParams params = DialogConfigFactory.createDialogBuilder(this);
            params.message = getString(R.string.warn_text);
            params.positiveText = getString(R.string.yes);
            params.negativeText = getString(R.string.no);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseBottomSheetDialog.dismissByParams(AudioRenderActivity.this, params);
                    TaskManager taskManager = TaskManager.getInstance();
                    synchronized (taskManager.lock) {
                        // drop every queued task, then stop the running one
                        Iterator<Map.Entry<Audio, ProcessTask>> iterator = taskManager.pendingTasks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            // Each queued task is discarded and then removed through the iterator,
                            // which keeps the map consistent while it is walked.
                            iterator.next().getValue().discard();
                            iterator.remove();
                        }
                        ProcessTask current = taskManager.currentTask;
                        if (current != null) {
                            // The running task is cancelled after the queue has been emptied,
                            // still under the lock, leaving nothing else queued.
                            current.cancel();
                        }
                    }
                    AndroidUtil.end(AudioRenderActivity.this);
                }
            };
            MaterialDialog.showOrCreate(this, params);
            return;
        }
        super.onBackPressed();
    }

    private final class RenderAdapter extends RecyclerView.Adapter<RenderViewHolder> {

        /**
         * Target Audio objects, one per conversion; set in bindView or restored from saved state,
         * and shrunk by removeRow.
         */
        private ArrayList<Audio> items;

        @Override
        public RenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RenderViewHolder(getLayoutInflater().inflate(R.layout.activity_audio_render_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RenderViewHolder holder, int position) {
            holder.bindData(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(items);
        }
    }

    private final class RenderViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView titleView;
        private AudioMergerSeekBar progressBar;
        private TextView progressText;

        RenderViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.title_view);
            progressBar = itemView.findViewById(R.id.progress);
            progressText = itemView.findViewById(R.id.progress_tv);
        }

        private void bindData(Audio audio, int position) {
            titleView.setText(audio.title);
            // Progress is read from the parallel progresses array by position, so items and
            // progresses must stay aligned.
            int progress = progresses[position];
            progressBar.setRectData(progress);
            progressText.setText(progresses[position] + "%");
        }
    }
}
