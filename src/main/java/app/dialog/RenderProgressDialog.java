/*
 * Runs a MergeTask that joins the AudioSources passed in the arguments into one mp3 in the output
 * directory and shows its progress. onCreateView reads the sources, file name, fades, volume,
 * speed and audio type, builds the target Audio, configures the task's AudioMerger and starts it,
 * or reports an error if the task will not run. Each task callback posts its UI work through the
 * shared main-thread handler, so views are touched only on that thread. Finishing hands the new
 * Audio to the host AudioTrimActivity; errors and cancellation only dismiss, with a toast on
 * error.
 */
package app.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ringtone.RingtoneUtils;
import app.score.StorageUtil;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import com.prisario.audio.AudioMerger;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import ringtone.task.MergeTask;
import ringtone.task.TaskCallback;

public class RenderProgressDialog extends ThemedDialog implements View.OnClickListener, TaskCallback {

    public TextView progressText;
    public ProgressBar progressBar;
    public MergeTask renderer;
    public MainThreadHandler mainExecutor;
    public String fileName;
    public Audio audio;
    public float fadeIn;
    public float fadeOut;
    public float volume;
    public float speed;
    public ArrayList<AudioSource> sourceList;
    public int audioType;

    @Override
    public boolean isCanceledOnTouchOutside() {
        // With outside touches ignored here and setCancelable(false) below, the cancel button is
        // the only way for the user to stop the render.
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.mainExecutor = MainThreadHandler.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            // sourceList has no fallback and is iterated below, so callers must supply it; missing
            // float arguments read as 0.
            this.sourceList = args.getParcelableArrayList("sourceList");
            this.fileName = args.getString("fileName");
            this.fadeIn = args.getFloat("fadeIn");
            this.fadeOut = args.getFloat("fadeOut");
            this.volume = args.getFloat("volume");
            this.speed = args.getFloat("speed");
            this.audioType = args.getInt("audioType");
        }

        setCancelable(false);

        View root = inflater.inflate(R.layout.dialog_fade_render, container, false);
        View cancel = root.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(this);

        TextView titleText = (TextView) root.findViewById(R.id.title);
        this.progressText = (TextView) root.findViewById(R.id.progress_text);
        (progressBar = (ProgressBar) root.findViewById(R.id.progress)).setMax(100);
        progressBar.setProgress(0);

        titleText.setText(this.fileName);
        this.progressText.setText("0");

        // The directory string and file name are joined with no separator added, so any separator
        // has to come from the directory string.
        String mergePath = StorageUtil.getOutputDirectory() + this.fileName + ".mp3";
        Audio merged = this.audio = new Audio();
        merged.id = -1;
        merged.title = this.fileName;
        merged.path = mergePath;
        merged.size = 1024;
        // Duration is the sum of each source's pts; for example, sources with pts 3000 and 4500
        // give 7500.
        int totalDur = 0;
        for (AudioSource s : this.sourceList) {
            totalDur += s.pts;
        }
        merged.duration = totalDur;
        merged.initials = RingtoneUtils.getInitials(merged.title);
        merged.extension = "mp3";
        merged.folder = new File(mergePath).getParent();
        merged.artist = "RingtoneMaker";
        merged.album = "RingtoneMaker";
        merged.flag = 1;
        merged.audioType = audioType;
        // A trim save, as RingtoneSaver's plain one: output type 1, listed by the output screen.
        merged.outputType = 1;
        merged.sourceType = 1;
        merged.date = new Date().getTime();

        this.renderer = new MergeTask(
                this.activity,
                (RenderProgressDialog) this,
                new AudioMerger(null),
                merged
        );
        // Fades, tempo and every source are set before saveResult(), which then decides whether the
        // task can run.
        this.renderer.processor.setFadeIn(this.fadeIn);
        this.renderer.processor.setFadeOut(this.fadeOut);
        this.renderer.processor.setTempo(this.speed);
        for (AudioSource s : this.sourceList) {
            ((AudioMerger) this.renderer.processor).addAudioSource(s.path, s.startPos, s.duration, this.volume);
        }

        // When the task will not run, onError is called 230 ms later with code -1, which dismisses
        // the dialog and shows the conversion-failed toast.
        if (renderer.saveResult()) {
            this.renderer.execute();
        } else {
            mainExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onError(-1, audio);
                }
            }, 230);
        }

        return root;
    }

    @Override
    public void onTaskPrepare(Audio audio) {

    }

    @Override
    public void onError(int error, final Audio audio) {
        Log.v("myout", "error = " + error);
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                ToastUtils.showToastRes(activity, R.string.convert_fail);
            }
        });
    }

    @Override
    public void onTaskProgress(final int progress, Audio audio) {
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The label starts as "0" with no percent sign; every update writes the value
                // followed by "%".
                progressText.setText(progress + "%");
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onTaskFinished(final Audio audio) {
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                ((AudioTrimActivity) activity).onSaveProgress(3, audio);
            }
        });
    }

    @Override
    public void onTaskCancelled(Audio audio) {
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onClick(View v) {
        // Only cancels the task; dismissal is left to the task callbacks.
        this.renderer.cancel();
    }
}
