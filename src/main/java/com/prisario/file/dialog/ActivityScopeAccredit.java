/*
 * Makes a single access request for a background file task named by the key_task_id extra, reports
 * the outcome through that task's latches, and then closes itself. onCreate starts either a media
 * store delete request or a document-tree picker. The result, or a failure to start either one,
 * goes to onResult, which updates the task and calls finish.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.storage2.PrefsHolder;
import app.util3.ObjectStore;
import file.task.FileTask;

/**
 * Asks the user for the access a file task is waiting for, then wakes the task. Permission type 1
 * asks to delete the media store entries left in ObjectStore under "key_scope_delete_uris"
 * (Android 11 and up); type 0 asks for a document tree, whose uri is kept as "key_document_uri".
 */
public final class ActivityScopeAccredit extends Activity {
    /**
     * onActivityResult checks for this same code, so results of any other request are ignored.
     */
    public static int requestCode = 1100;

    public int taskId;
    public int permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        taskId = intent.getIntExtra("key_task_id", 0);
        permissionType = intent.getIntExtra("key_permission_type", 0);
        // When the activity is recreated the request has already been launched, so it is not
        // started twice; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            // Below API 30 a type 1 request opens the document tree picker instead, but onResult
            // still handles the answer as type 1.
            if (permissionType == 1 && Build.VERSION.SDK_INT >= 30) {
                ArrayList<Uri> uris = ObjectStore.take("key_scope_delete_uris", true);
                PendingIntent request = MediaStore.createDeleteRequest(getContentResolver(), uris);
                startIntentSenderForResult(request.getIntentSender(), requestCode, null, 0, 0, 0);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
            }
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            e.printStackTrace();
            onResult(false, null);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == requestCode) {
            onResult(resultCode == RESULT_OK, data);
        }
    }

    public final void onResult(boolean granted, Intent data) {
        FileTask task = FileTask.findById(taskId);
        if (permissionType == 1) {
            if (task != null) {
                task.needsPermission = granted;
                if (task.permissionLatch != null) {
                    task.permissionLatch.countDown();
                }
            }
        } else {
            Uri tree = data != null ? data.getData() : null;
            if (granted && tree != null) {
                // Keeps the read and write grants across restarts, then saves the tree as a string
                // for later use.
                getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PrefsHolder holder = PrefsHolder.getInstance();
                holder.prefs.edit().putString("key_document_uri", tree.toString()).apply();
            }
            if (task != null) {
                // Counted down whether or not access was granted, so a refusal still releases the
                // task.
                task.resultLatch.countDown();
            }
        }
        finish();
    }
}
