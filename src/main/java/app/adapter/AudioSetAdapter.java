/*
 * Turns a list of AudioItemSet entries into tappable rows, each showing a title, an optional
 * description line, a song count and artwork with a fallback icon chosen from the set's type.
 * getSectionName supplies the fast-scroll label from each set's coverPath. A tap goes through
 * selectionListener. When its host activity is ActivityAudioSetSelect, a TaskRunnable is submitted
 * to the thread pool, guarded by that activity's isLoading flag. Any other host is shown an
 * AudioListFragment for the set. The owner assigns audioSets and selectionListener directly, since
 * both are public fields.
 */
package app.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;
import app.ui.audio.AudioListFragment;
import app.ui.audio.AudioSetFragment;
import app.util3.CollectionUtils;
import app.util3.FileUtils;
import app.util3.ViewUtils;
import file.task.TaskRunnable;

import java.io.File;
import java.util.List;

public final class AudioSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public final LayoutInflater inflater;
    /**
     * onBindViewHolder indexes this list with no bounds check, unlike getSectionName, so it must
     * hold every position the RecyclerView binds.
     */
    public List<AudioItemSet> audioSets;
    public final BaseActivity activity;
    /**
     * While this is null, taps on rows and menu buttons do nothing.
     */
    public AudioSetFragment selectionListener;

    public AudioSetAdapter(BaseActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override

    public final String getSectionName(int position) {
        // Both an out-of-range position and a null coverPath fall through to the empty label.
        if (!CollectionUtils.isOutOfBounds(position, audioSets)) {
            String coverPath = audioSets.get(position).coverPath;
            if (coverPath != null) {
                return coverPath;
            }
        }
        return "";
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.sizeOf(audioSets);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioSetViewHolder viewHolder = (AudioSetViewHolder) holder;
        AudioItemSet itemSet = audioSets.get(position);
        viewHolder.audioSet = itemSet;
        int defaultIcon = getDefaultIcon(itemSet);
        String artworkUrl = "";
        int type = itemSet.type;
        // Types -2 and -3 use the MediaStore album-art content URI with createdTime appended; for
        // example, createdTime 42 gives ".../albumart/42". Type -6 uses the set's own path. Every
        // other type keeps the empty string.
        if (type == -2 || type == -3) {
            artworkUrl = "content://media/external/audio/albumart/" + itemSet.createdTime;
        } else if (type == -6) {
            artworkUrl = itemSet.path;
        }
        ImageView albumImage = viewHolder.albumImage;
        androidx.appcompat.widget.j_2.j(albumImage, artworkUrl, defaultIcon);
        viewHolder.titleText.setText(itemSet.title);
        // A null description makes the second line GONE, so the row does not reserve space for it.
        if (itemSet.description != null) {
            viewHolder.artistText.setVisibility(View.VISIBLE);
            viewHolder.artistText.setText(itemSet.description);
        } else {
            viewHolder.artistText.setVisibility(View.GONE);
        }
        int count = itemSet.count;
        // Only a count of exactly 1 picks R.string.song. Every other value, including 0, picks
        // R.string.songs, giving text such as "5" followed by that plural string.
        viewHolder.countText.setText(count + " " + activity.getString(count == 1 ? R.string.song : R.string.songs));

        ImageView menuButton = viewHolder.menuButton;
        // The menu button is hidden on every set row, even though the holder still attaches a
        // click handler to it.
        ViewUtils.setHidden(menuButton, true);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioSetViewHolder(inflater.inflate(R.layout.fragment_audio_set_item, parent, false));
    }

    /**
     * Type -4 with a description path that Environment reports as removable gets the SD folder
     * icon. Otherwise -2 maps to album, -3 to artist, -6 to list, -4 to folder, and any other type
     * to music.
     */
    private int getDefaultIcon(AudioItemSet itemSet) {
        String description;

        if (itemSet.type == -4 && (description = itemSet.description) != null) {
            // The primary external storage path is resolved once and cached
            if (FileUtils.rootPath == null) {
                synchronized (FileUtils.lock) {
                    // The second null check runs under the lock, so only one thread assigns
                    // rootPath when several pass the first check together.
                    if (FileUtils.rootPath == null) {
                        FileUtils.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            }
            String storagePath = FileUtils.rootPath;
            boolean removable;
            // A path under the primary storage root, or a null root, is never treated as
            // removable, so the platform query is skipped.
            if (storagePath != null && !description.startsWith(storagePath)) {
                try {
                    // Environment.isExternalStorageRemovable(File) throws IllegalArgumentException
                    // for a path not on a known storage volume. The catch turns that into the
                    // plain folder icon.
                    removable = Environment.isExternalStorageRemovable(new File(description));
                } catch (Exception e) {
                    e.printStackTrace();
                    removable = false;
                }
            } else {
                removable = false;
            }
            if (removable) {
                return R.drawable.vector_default_folder_sd;
            }
        }

        int type = itemSet.type;
        boolean isStreamOrUrl = type == -2
                ? true
                : type == -3
                ? true
                : type == -6;

        if (isStreamOrUrl) {
            return itemSet.type == -2
                    ? R.drawable.vector_default_album
                    : itemSet.type == -3
                    ? R.drawable.vector_default_artist
                    : R.drawable.vector_default_list;
        }

        return itemSet.type == -4
                ? R.drawable.vector_default_folder
                : R.drawable.vector_default_music;
    }


    /**
     * The holder stores the bound set in audioSet, so a click acts on the data last bound to this
     * row without looking it up by position.
     */
    public final class AudioSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AudioItemSet audioSet;
        public final ImageView albumImage;
        public final ImageView menuButton;
        public final TextView titleText;
        public final TextView artistText;
        public final TextView countText;

        public AudioSetViewHolder(View view) {
            super(view);
            this.albumImage = view.findViewById(R.id.music_item_album);
            this.menuButton = view.findViewById(R.id.music_item_menu);
            this.titleText = view.findViewById(R.id.music_item_title);
            this.artistText = view.findViewById(R.id.music_item_artist);
            this.countText = view.findViewById(R.id.music_item_count);
            // The menu button and the whole row share one handler.
            this.menuButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            AudioSetFragment listener = AudioSetAdapter.this.selectionListener;
            if (listener != null) {
                AudioItemSet set = audioSet;
                getAdapterPosition();
                BActivity hostActivity = listener.activity;
                if (hostActivity instanceof ActivityAudioSetSelect) {
                    ActivityAudioSetSelect select = (ActivityAudioSetSelect) hostActivity;
                    // isLoading is set before submitting the task, so further taps do nothing
                    // while it stays true.
                    if (!select.isLoading) {
                        select.isLoading = true;
                        ThreadPool.getExecutor().execute(new TaskRunnable(select, set, 1));
                    }
                } else {
                    ((BaseDJMusicActivity) hostActivity).showFragment(AudioListFragment.newInstance(set, true), true);
                }
            }
        }
    }
}
