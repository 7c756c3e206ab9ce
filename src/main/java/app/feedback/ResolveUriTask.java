/*
 * Turns the Uri returned by the image chooser into a file path and hands a Uri for that file to
 * the attachment listener. It queries the content provider and tries, in order, the row's _data
 * column, a lookup by document_id, and a search by display name, size and the intent's MIME type.
 * If none of these yields a path, it copies the content into a temporary file. Progress is kept in
 * a UriPathResolver.Result whose status string, exactly Succeed, is the single success marker.
 * When the final status is not Succeed nothing is posted, so the listener is not called.
 */
package app.feedback;

import app.score.StorageUtil;

import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.SdkChecker;

import app.audio.ActivityRunnable;

import io.StreamUtils;

import resolver.UriPathResolver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.prisario.music.activity.ActivityFeedback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

public final class ResolveUriTask implements Runnable {
    public final ImagePicker state;
    public final Intent intent;
    public final ActivityFeedback.AttachmentListener callback;

    public ResolveUriTask(ImagePicker imagePicker, Intent intent, ActivityFeedback.AttachmentListener attachmentListener) {
        this.state = imagePicker;
        this.intent = intent;
        this.callback = attachmentListener;
    }

    @Override
    public final void run() {
        final ImagePicker imagePicker = this.state;
        final UriPathResolver.Result temp = new UriPathResolver.Result();
        Context activity = imagePicker.activity;
        final Intent intent = this.intent;
        // A null intent or a null data Uri only sets an error status, and the final check then
        // skips posting.
        if (intent == null) {
            temp.status = "Error : intent is null";
        } else {
            final String type = intent.getType();
            final Uri data = intent.getData();
            if (data == null) {
                temp.status = "Error : intent data is null";
            } else {
                final String fileName = FileUtils.getFileName(data.getPath(), false);
                try {
                    URLDecoder.decode(fileName, "utf-8");
                } catch (final Exception e) {
                    boolean debug = LogUtils.DEBUG;
                }

                final ContentResolver contentResolver = activity.getContentResolver();
                boolean found = false;
                Cursor cursor = null;

                // Only the first row is read. Any exception from the query or the resolvers is
                // swallowed here and leaves found false, so the copy fallback still runs; the
                // finally closes the cursor either way.
                try {
                    cursor = contentResolver.query(data, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The display name is kept for the name-and-size search; a missing column
                        // leaves it null, which turns that search off.
                        final int columnIndex = cursor.getColumnIndex("_display_name");
                        String displayName = null;
                        if (columnIndex != -1) {
                            displayName = cursor.getString(columnIndex);
                        }

                        final int columnIndex2 = cursor.getColumnIndex("_data");
                        if (columnIndex2 != -1) {
                            final String dataPath = cursor.getString(columnIndex2);
                            // A _data column holding null counts as not found and moves on to the
                            // document_id lookup.
                            if (dataPath != null) {
                                temp.status = "Succeed";
                                temp.path = dataPath;
                                found = true;
                            }
                        }

                        if (!found) {
                            final int columnIndex3 = cursor.getColumnIndex("document_id");
                            if (columnIndex3 != -1) {
                                // resolveDocumentId reports through temp.status, so success is
                                // read back from the status rather than from a return value.
                                UriPathResolver.resolveDocumentId(contentResolver, cursor.getString(columnIndex3), temp);
                                found = "Succeed".equals(temp.status);
                            }
                        }

                        if (!found) {
                            final int columnIndex4 = cursor.getColumnIndex("_size");
                            if (displayName != null && columnIndex4 != -1) {
                                // Matches on the provider's display name and _size together with
                                // the intent type; a null return leaves found false.
                                final String foundPath = UriPathResolver.findByNameAndSize(contentResolver, type,
                                        displayName, cursor.getLong(columnIndex4));
                                if (foundPath != null) {
                                    temp.status = "Succeed";
                                    temp.path = foundPath;
                                    found = true;
                                }
                            }
                        }
                    }
                } catch (final Exception ex) {
                    boolean debug = LogUtils.DEBUG;
                } finally {
                    StorageUtil.closeCursor(cursor);
                }

                if (!found) {
                    // Fall back to copying the content into a temporary file
                    String copiedPath = null;
                    // The copy goes to a file named after the current time in milliseconds, under
                    // temp/ in the external files directory; a time of 123456 gives temp/123456.
                    final String tempPath = FileUtils.getExternalFilesDirPath() + "temp/" + System.currentTimeMillis();
                    FileUtils.createFile(tempPath, true);
                    final File file = new File(tempPath);
                    InputStream openInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        openInputStream = contentResolver.openInputStream(data);
                        fileOutputStream = new FileOutputStream(file);
                        StreamUtils.copyStream(openInputStream, fileOutputStream);
                        copiedPath = tempPath;
                    } catch (final Exception ex2) {
                        boolean debug = LogUtils.DEBUG;
                        FileUtils.deleteRecursively(file);
                    } finally {
                        StreamUtils.closeStream(openInputStream);
                        StreamUtils.closeStream(fileOutputStream);
                    }

                    if (copiedPath != null) {
                        temp.status = "Succeed";
                        temp.path = copiedPath;
                    }
                }

                // Any status other than the exact string Succeed is replaced here, including an
                // error a resolver may have written.
                if (!"Succeed".equals(temp.status)) {
                    temp.status = "Error : Nothing found";
                }
            }
        }

        if ("Succeed".equals(temp.status)) {
            final File resultFile = new File(temp.path);
            Uri uri;
            // From API 24 a FileProvider content Uri is built with imagePicker.uriPath as
            // authority, which must match a declared provider or getUriForFile throws; older
            // versions get a plain file Uri.
            if (SdkChecker.isSdkAtLeast(24)) {
                uri = FileProvider.getUriForFile(activity, imagePicker.uriPath, resultFile);
            } else {
                uri = Uri.fromFile(resultFile);
            }
            // ActivityRunnable is posted through MainThreadHandler with the listener, the new Uri
            // and the value 4.
            MainThreadHandler.getInstance().post(new ActivityRunnable(this.callback, uri, 4));
        }
    }
}
