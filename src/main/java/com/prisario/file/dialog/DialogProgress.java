/*
 * Shows a file task's progress in a small activity whose layout is built in code: a horizontal
 * bar, a "progress/total" text and a Cancel button. showProgress takes the values from the
 * launching intent or a later one, then starts a poll that closes the activity once
 * FileTask.findById no longer finds the task. Cancel marks the task's cancel signal before
 * closing. The static isShowing is true from onCreate until onDestroy.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import file.task.FileTask;

/**
 * Shows how far a file task has got (extras key_task_id, key_progress, key_total), lets the user
 * cancel it, and closes once the task is done.
 */
public final class DialogProgress extends Activity {
    /**
     * Static, so it holds the latest create or destroy of any instance of this activity.
     */
    public static boolean isShowing;

    public int taskId;
    public ProgressBar progressBar;
    public TextView progressText;

    /**
     * Polls every 200 ms on the progress bar's handler. It reposts itself while the task can still
     * be found and finishes the activity once it cannot.
     */
    public final Runnable checkDone = new Runnable() {
        @Override
        public void run() {
            if (FileTask.findById(taskId) == null) {
                finish();
            } else {
                progressBar.postDelayed(this, 200L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        // The signal is marked only if the task is still registered, but the dialog closes either
        // way.
        cancel.setOnClickListener(v -> {
            FileTask task = FileTask.findById(taskId);
            if (task != null) {
                task.cancelSignal.markDone();
            }
            finish();
        });
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(progressText);
        layout.addView(cancel);
        setContentView(layout);
        // Touching outside does not close it, so only Cancel or the end of the task does.
        setFinishOnTouchOutside(false);
        // Missing extras read as 0.
        showProgress(getIntent().getIntExtra("key_task_id", 0), getIntent().getIntExtra("key_progress", 0),
                getIntent().getIntExtra("key_total", 0));
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Without key_task_id the current taskId is kept, so an update that carries only progress
        // values still tracks the same task.
        showProgress(intent.getIntExtra("key_task_id", taskId), intent.getIntExtra("key_progress", 0),
                intent.getIntExtra("key_total", 0));
    }

    public final void showProgress(int taskId, int progress, int total) {
        this.taskId = taskId;
        // The max is held at 1 or more, so total 0 shows "0/0" with an empty bar rather than a max
        // of 0.
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(progress);
        progressText.setText(progress + "/" + total);
        // Removing before posting leaves exactly one pending poll, however often showProgress
        // runs.
        progressBar.removeCallbacks(checkDone);
        progressBar.postDelayed(checkDone, 200L);
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        // Drops the pending poll so it cannot run once the activity is destroyed.
        progressBar.removeCallbacks(checkDone);
        super.onDestroy();
    }
}
