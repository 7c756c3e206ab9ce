/*
 * Drives a folder browser that starts at the mounted storage roots and descends into folders of
 * audio files. listFiles builds the items for a folder, or the roots when there is no current
 * folder. showItems puts them into the fragment's adapter and updates the empty view, scroll
 * position and breadcrumb bar. openItem handles a tap: it enters a folder through the fragment's
 * runAsync, reloads the parent when the file is gone, or plays, toggles or trims an audio file.
 */
package ringtone.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.FolderPathPathView;
import com.lb.library.storage.StorageHelper;

import dj.music.mix.audio.effect.mixer.R;

import app.audiooutput.FolderFragment;
import app.audiooutput.ScrollToPositionTask;
import app.library.data.SamplerGroupComparator;
import app.model2.FileItem;
import app.mixer2.PlaybackManager;
import app.ringtone.AudioNameComparator;
import app.ringtone.RingtoneFileFilter;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import formats.AudioExtensions;
import database.AudioRepository;

public final class StorageBrowser {

    /**
     * Root paths shown at the top level; openItem indexes it by position while currentFile is
     * null.
     */
    public ArrayList<String> storagePaths;
    public ArrayList<FileItem> items;
    /**
     * When its first or second entry equals the path of the first breadcrumb, that crumb gets the
     * storage or SD card label.
     */
    public ArrayList storageVolumes;
    /**
     * Stack of saved scroll positions, newest first: openItem pushes one when entering a folder,
     * and showItems pops one when restorePosition is set.
     */
    public ArrayList scrollPositions;

    public FolderFragment view;
    public File currentFile;
    /**
     * When true, showItems takes its scroll target from scrollPositions; openItem clears it.
     */
    public boolean restorePosition;
    public Context context;

    public static void stopPlayback() {
        if (PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().stopPlayer();
        }
    }

    /**
     * Replaces the list, then picks a scroll target: a popped saved position when restoring,
     * otherwise the top. A regular file shows its parent folder with no scroll (-1). A null file
     * means the root list, and a true zb suppresses adding a breadcrumb.
     */
    public void showItems(ArrayList<FileItem> newItems, File file, boolean zb) {
        items.clear();
        items.addAll(newItems);
        for (FileItem item : newItems) {
            if (item != null && item.selected) {
                break;
            }
        }
        currentFile = file;
        int scrollPos;
        if (restorePosition) {
            int size = items.size();
            if (scrollPositions.size() > 0) {
                scrollPos = (Integer) scrollPositions.get(0);
                scrollPositions.remove(0);
            } else {
                scrollPos = 0;
            }
            // Example: a saved position of 12 with only 10 items falls back to 0.
            if (scrollPos >= size) {
                scrollPos = 0;
            }
        } else {
            scrollPos = 0;
        }
        boolean backState = currentFile == null;
        if (currentFile != null && !currentFile.isDirectory()) {
            currentFile = currentFile.getParentFile();
            scrollPos = -1;
        }
        File currentFile2 = currentFile;
        if (view != null) {
            FolderFragment.FolderAdapter adapter = view.adapter;
            adapter.items = items;
            adapter.notifyDataSetChanged();
            adapter.selectPath(PlaybackManager.getInstance().getCurrentAudio().path);
            if (adapter.getItemCount() == 0) {
                view.emptyView.showEmpty();
            } else {
                view.emptyView.showList();
            }
            // Posting defers the scroll to a later pass of the view's message queue, after this
            // update.
            if (scrollPos >= 0) {
                view.recyclerView.post(new ScrollToPositionTask(view, scrollPos));
            }
            // At the root the breadcrumb bar is cleared and hidden.
            if (backState && view.pathView.backState) {
                view.pathView.removeAllViews();
                view.pathView.setVisibility(View.GONE);
                view.treeLine.setVisibility(View.GONE);
                return;
            }
            view.pathView.setVisibility(View.VISIBLE);
            // A crumb is appended only when zb is false and the folder differs from the last
            // crumb, so showing the same folder again adds no duplicate.
            if (!zb && (view.pathView.getLastPathName() == null || !view.pathView.getLastPathName().equals(currentFile2.getPath()))) {
                FolderPathPathView pathView = view.pathView;
                String absolutePath = currentFile2.getPath();
                String absolutePath2 = currentFile2.getPath();
                String baseName;
                // The first crumb is named after the storage: the first volume gets the storage
                // label, the second the SD card label, anything else its folder name; deeper
                // crumbs use the folder name.
                if (view.pathView.getChildCount() == 0) {
                    ArrayList arrayList = view.browser.storageVolumes;
                    if (arrayList != null && arrayList.size() > 0 && arrayList.get(0) != null && ((String) arrayList.get(0)).equals(absolutePath2)) {
                        baseName = view.browser.context.getResources().getString(R.string.storage_tip);
                    } else if (arrayList == null || arrayList.size() <= 1 || arrayList.get(1) == null || !((String) arrayList.get(1)).equals(absolutePath2)) {
                        baseName = new File(absolutePath2).getName();
                    } else {
                        baseName = view.browser.context.getResources().getString(R.string.sd_storage_tip);
                    }
                } else {
                    baseName = new File(absolutePath2).getName();
                }
                pathView.backState = false;
                View _inflate = pathView.getTextView();
                TextView txtView = _inflate.findViewById(R.id.path_text);
                txtView.setTag(absolutePath);
                txtView.setText(baseName);
                _inflate.setOnClickListener(pathView);
                pathView.addView(_inflate);
                pathView.setBackState(pathView.getChildCount() <= 1);
            }
            view.treeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At the root (no currentFile or a null file) it refreshes the mounted paths, falling back to
     * external storage when none is reported, and returns one selected item per path. Otherwise it
     * lists the file's folder, using the parent for a regular file.
     */
    public ArrayList<FileItem> listFiles(File file) {
        ArrayList<FileItem> items = new ArrayList<>();
        if (currentFile == null || file == null) {
            storagePaths.clear();
            storagePaths.addAll(StorageHelper.getMountedPaths(context));
            if (storagePaths.isEmpty()) {
                storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            for (String storagePath : storagePaths) {
                FileItem item = new FileItem();
                item.file = new File(storagePath);
                item.selected = true;
                items.add(item);
            }
        } else {
            if (!file.isDirectory()) {
                file = file.getParentFile();
            }
            items.addAll(listDirectoryContents(file, RingtoneFileFilter.DEFAULT_VALUE));
        }
        return items;
    }

    /**
     * Returns folders first, then audio files, each sorted by its own comparator. Dot-prefixed
     * entries are skipped, and an empty or unreadable folder yields an empty list.
     */
    private ArrayList<FileItem> listDirectoryContents(File file, int i) {
        File[] path;
        ArrayList<FileItem> arrayList = new ArrayList<>();
        ArrayList<FileItem> audioFiles = new ArrayList<>();
        ArrayList<FileItem> directories = new ArrayList<>();
        if (file == null || (path = file.listFiles()) == null || path.length == 0) {
            return arrayList;
        }
        for (File file2 : path) {
            if (file2 != null && !file2.getName().startsWith(".")) {
                if (!file2.isDirectory()) {
                    String extension = FileUtils.getFileExtension(file2.getAbsolutePath(), false);
                    String[] audioExtensions = AudioExtensions.EXTENSIONS;
                    if (!TextUtils.isEmpty(extension)) {
                        // Only the first ten entries of AudioExtensions.EXTENSIONS are checked,
                        // ignoring case; a file with no extension is skipped.
                        for (int i2 = 0; i2 < 10; i2++) {
                            if (extension.equalsIgnoreCase(audioExtensions[i2])) {
                                FileItem item = new FileItem();
                                item.file = file2;
                                audioFiles.add(item);
                                break;
                            }
                        }
                    }
                } else {
                    FileItem item = new FileItem();
                    item.file = file2;
                    directories.add(item);
                }
            }
        }
        Collections.sort(audioFiles, new AudioNameComparator());
        Collections.sort(directories, new SamplerGroupComparator(1));
        arrayList.addAll(directories);
        arrayList.addAll(audioFiles);
        return arrayList;
    }

    /**
     * position indexes storagePaths at the root and items elsewhere; an out-of-range position
     * returns without action. i2 is the scroll position saved for coming back, and z chooses the
     * trimmer over playback.
     */
    public void openItem(int position, int i2, boolean z) {
        restorePosition = false;
        if (currentFile == null) {
            if (position < storagePaths.size()) {
                currentFile = new File(storagePaths.get(position));
            } else {
                return;
            }
        } else if (position < items.size()) {
            currentFile = items.get(position).file;
        } else {
            return;
        }
        // A missing entry stops playback, shows a toast and reloads its parent; without a
        // fragment, nothing more happens.
        if (!currentFile.exists()) {
            stopPlayback();
            if (view != null) {
                File file = new File(currentFile.getParent());
                AppCompatActivity activity = view.activity;
                ToastUtils.showToast(activity, 1, activity.getResources().getString(R.string.source_not));
                view.runAsync(new Pair<>(file, false));
                return;
            }
        } else if (currentFile.isDirectory()) {
            stopPlayback();
            if (view != null) {
                view.runAsync(new Pair<>(currentFile, false));
            }
            scrollPositions.add(0, i2);
        } else {
            // A file is opened only if the repository finds its path; otherwise playback stops and
            // an invalid-file toast is shown.
            Audio audio = AudioRepository.getInstance().findByPath(currentFile.getPath());
            if (audio == null) {
                stopPlayback();
                ToastUtils.showToast(context, 1, context.getString(R.string.invalid_file));
                return;
            }
            if (!z) {
                // Tapping the audio already loaded calls togglePlay; any other audio is set as the
                // new one.
                if (audio.equals(PlaybackManager.getInstance().getCurrentAudio())) {
                    PlaybackManager.getInstance().togglePlay();
                } else {
                    PlaybackManager.getInstance().setAudio(audio);
                }
            } else {
                // In trim mode playback stops and the Audio is passed to AudioTrimActivity under
                // the "audio" extra.
                stopPlayback();
                Context context = this.context;
                Intent intent = new Intent(context, AudioTrimActivity.class);
                intent.putExtra("audio", audio);
                context.startActivity(intent);
            }
        }
    }
}
