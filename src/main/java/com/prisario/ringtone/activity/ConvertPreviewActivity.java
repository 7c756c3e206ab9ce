/*
 * Lists the most recently converted audio files, with play and pause on each row and a fold-out
 * panel of actions. initViews reads the row count from the launching intent, sizes expandedFlags
 * to it, builds the list and starts a load. loadData queries up to that many rows, and
 * onDataLoaded either puts them in the adapter or closes the screen. The activity listens to the
 * shared PlaybackManager, so selection and play-state callbacks repaint only the rows involved,
 * using ItemPayload partial updates. Pausing stops the player, and destroying pauses it and
 * unregisters the listener.
 */
package com.prisario.ringtone.activity;

import app.score.StorageUtil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.RenameAudioDialog;
import app.mixer2.PlaybackManager;
import app.mixer2.SinglePlayer;
import app.ringtone.RingtoneSetter;
import app.support.MediaUtils;
import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;

import com.prisario.mix.config.AppConfig;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.AndroidUtil;

import dialog2.AudioListener;

import dj.music.mix.audio.effect.mixer.R;

import event.ItemPayload;

import database.AudioDao;
import database.AudioRepository;

import java.util.ArrayList;
import java.util.List;

public class ConvertPreviewActivity extends BaseActivity implements AudioListener
{
    /**
     * Row limit for the query and length of expandedFlags; set once in initViews before either is
     * used.
     */
    public int convertCount;
    public AudioAdapter adapter;
    /**
     * One open-or-closed flag per adapter position for the action panel. Indexing works because
     * the query's limit keeps the list no longer than convertCount.
     */
    public boolean[] expandedFlags;

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_convert_preview;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra leaves the count at 0. loadData then returns null, and
            // onDataLoaded closes the screen.
            convertCount = intent.getIntExtra("convertNumber", 0);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // Clearing first leaves the toolbar with only this menu's items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == R.id.menu_home)
                {
                    AndroidUtil.start(ConvertPreviewActivity.this, AppConfig.getHomeActivityClass());
                    AndroidUtil.end(ConvertPreviewActivity.this);
                }
                else if (item.getItemId() == R.id.menu_output)
                {
                    PlaybackManager.getInstance().clearAudio();
                    AndroidUtil.start(ConvertPreviewActivity.this, AudioOutputActivity.class);
                }
                // False reports the click as not consumed to the toolbar.
                return false;
            }
        });
        // Allocated before the adapter is attached, so binding can index it; every row starts with
        // its panel closed.
        expandedFlags = new boolean[convertCount];
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without an animator, the icon changes sent by notifyItemChanged appear with no change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new AudioAdapter());
        startLoadData();
        // The listener is added after the adapter exists, because every playback callback here
        // reads adapter.
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public final void onRefresh()
    {
        // Runs the same query again with the unchanged count.
        startLoadData();
    }

    @Override
    public final Object loadData(Object args)
    {
        AudioDao audioDao = AudioRepository.getAudioDao();
        int count = convertCount;
        Cursor cursor = null;
        // A non-positive count returns null rather than an empty list, which tells onDataLoaded
        // to finish. A query failure instead returns the rows read so far and keeps the screen
        // open.
        if (count <= 0)
        {
            return null;
        }
        List<Audio> audios = new ArrayList<>();
        try
        {
            // Selects rows whose output_type is 6, newest date first, capped at the count; with a
            // count of 3 at most the three newest such rows come back.
            cursor = audioDao.getDatabase().rawQuery("select * from audio where (output_type = 6) order by date desc limit " + count, null);
            // An empty result leaves an empty list, so the screen stays open showing no rows
            // instead of finishing.
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    audios.add(AudioDao.readAudio(cursor));
                }
            }
        } catch (Exception e)
        {
            boolean debug = LogUtils.DEBUG;
        } finally
        {
            // Both cursor and database are closed whether the loop finished or threw.
            StorageUtil.closeQuietly(cursor);
            audioDao.closeDatabase();
        }
        return audios;
    }

    @Override
    public final void onDataLoaded(Object args, Object result)
    {
        if (result == null)
        {
            finish();
        }
        else
        {
            // The list built by loadData arrives here as result.
            adapter.audios = (List<Audio>) result;
            adapter.notifyDataSetChanged();
            // After the data is replaced, the row of the audio PlaybackManager currently holds, if
            // it is in the list, gets its state icon.
            adapter.setSelectedAudio(PlaybackManager.getInstance().getCurrentAudio());
        }
    }

    @Override
    public final void onAudioSelected(Audio audio)
    {
        // Moves the highlight when PlaybackManager reports a different audio.
        adapter.setSelectedAudio(audio);
    }

    @Override
    public final void onProgressChanged2(int duration, int position)
    {
    }

    @Override
    public final void onPlayStateChanged(boolean playing)
    {
        PlaybackManager manager = PlaybackManager.getInstance();
        Audio audio = manager.getCurrentAudio();
        boolean atStart = manager.player.atStart;
        if (CollectionUtils.sizeOf(adapter.audios) > 0)
        {
            // Lookup uses Audio.equals; when the current audio is not among these rows, indexOf
            // gives -1 and nothing is repainted.
            int position = adapter.audios.indexOf(audio);
            if (position != -1)
            {
                adapter.notifyItemChanged(position, new ItemPayload(true, atStart, playing));
            }
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        PlaybackManager.getInstance().pause();
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground, not only when it is
        // destroyed.
        PlaybackManager.getInstance().stopPlayer();
    }

    public final class AudioAdapter extends RecyclerView.Adapter
    {
        public List<Audio> audios;
        /**
         * -1 means no row is highlighted.
         */
        public int selectedPosition = -1;

        /**
         * Repaints the previously highlighted row as not current, finds the new audio's index,
         * then repaints that row with the player's live state. With selection at 2 and the new
         * audio at 0, row 2 gets the default icon and row 0 the current state.
         */
        public final void setSelectedAudio(Audio audio)
        {
            Log.d("TAG", "setSelection: " + this.selectedPosition);
            if (this.selectedPosition != -1)
            {
                // A payload with isCurrent false always yields the file icon in updateState,
                // whatever the other two values are.
                this.notifyItemChanged(this.selectedPosition, new ItemPayload(false, true, false));
            }
            if (CollectionUtils.sizeOf(this.audios) > 0)
            {
                this.selectedPosition = this.audios.indexOf(audio);
            }
            if (selectedPosition != -1)
            {
                SinglePlayer player = PlaybackManager.getInstance().player;
                notifyItemChanged(selectedPosition, new ItemPayload(true, player.atStart, player.isPlaying()));
            }
        }

        @Override
        public final int getItemCount()
        {
            return CollectionUtils.sizeOf(audios);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new AudioViewHolder(getLayoutInflater().inflate(R.layout.activity_convert_preview_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
        {
            AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            // Payload binds only swap the icon and leave text and panel as they are; a bind with
            // no payload falls through to the full bind.
            if (!payloads.isEmpty())
            {
                for (Object payload : payloads)
                {
                    // Payloads of any other type are skipped.
                    if (payload instanceof ItemPayload)
                    {
                        ItemPayload itemPayload = (ItemPayload) payload;
                        audioViewHolder.updateState(itemPayload.isCurrent, itemPayload.atStart, itemPayload.playing);
                    }
                }
            }
            else
            {
                this.onBindViewHolder(audioViewHolder, position);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            onBindViewHolder((AudioViewHolder) holder, position);
        }

        /**
         * Full bind: text, panel visibility from expandedFlags, and icon.
         */
        public final void onBindViewHolder(AudioViewHolder holder, int position)
        {
            Audio audio = this.audios.get(position);
            holder.audio = audio;
            holder.title.setText(audio.getFullName());
            // Info text reads as formatted duration, a vertical bar, then formatted size.
            holder.info.setText(TimeUtils.formatDuration(holder.audio.duration) + " | " + MediaUtils.formatFileSizeUpper(ConvertPreviewActivity.this, holder.audio.size));
            holder.functionLayout.setVisibility(expandedFlags[position] ? View.VISIBLE : View.GONE);

            PlaybackManager manager = PlaybackManager.getInstance();
            // Whether this row is current is taken from PlaybackManager, not from
            // selectedPosition.
            boolean selected = audio.equals(manager.getCurrentAudio());
            SinglePlayer player = manager.player;
            holder.updateState(selected, player.atStart, player.isPlaying());
        }
    }

    /**
     * Holds one row's views; a single click handler serves the icon, the expand button and all six
     * panel actions, choosing by view id.
     */
    public final class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final ImageView imageView;
        public final TextView title;
        public final TextView info;
        public final View functionLayout;
        /**
         * Set on every full bind; payload updates reuse it to pick the file icon.
         */
        public Audio audio;

        public AudioViewHolder(View view)
        {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            info = (TextView) view.findViewById(R.id.info);

            ImageView moreView = (ImageView) view.findViewById(R.id.more_view);
            imageView.setOnClickListener(this);
            moreView.setOnClickListener(this);
            functionLayout = view.findViewById(R.id.function_layout);

            view.findViewById(R.id.rename_image).setOnClickListener(this);
            view.findViewById(R.id.open_with_image).setOnClickListener(this);

            view.findViewById(R.id.set_call).setOnClickListener(this);
            view.findViewById(R.id.set_alarm).setOnClickListener(this);
            view.findViewById(R.id.set_notification).setOnClickListener(this);
            view.findViewById(R.id.set_share).setOnClickListener(this);
        }

        /**
         * Shows the pause icon only when the row is selected, the player is not at its start and
         * it is playing. Selected, not at start, paused gives the file icon, and so does any row
         * that is at start or not selected.
         */
        public final void updateState(boolean selected, boolean atStart, boolean playing)
        {
            if (selected && !atStart)
            {
                if (playing)
                {
                    imageView.setImageResource(R.drawable.vector_main_pause);
                }
                else
                {
                    imageView.setImageResource(StorageUtil.getAudioIcon(audio));
                }
            }
            else
            {
                imageView.setImageResource(StorageUtil.getAudioIcon(audio));
            }
        }

        @Override
        public final void onClick(View view)
        {
            int id = view.getId();
            if (id == R.id.image)
            {
                PlaybackManager playbackManager = PlaybackManager.getInstance();

                Audio currentAudio = audio;
                // Tapping a different audio's icon switches the manager to it; tapping the current
                // one toggles play and pause.
                if (!currentAudio.equals(playbackManager.getCurrentAudio()))
                {
                    playbackManager.setAudio(audio);
                }
                else
                {
                    playbackManager.togglePlay();
                }
            }
            else if (id == R.id.more_view)
            {
                int position = getAdapterPosition();
                // The flipped flag is stored so later full binds of this position keep the panel
                // open or closed.
                expandedFlags[position] = !expandedFlags[position];
                functionLayout.setVisibility(expandedFlags[position] ? View.VISIBLE : View.GONE);
            }
            else if (id == R.id.rename_image)
            {
                RenameAudioDialog dialog = new RenameAudioDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the row's audio under the key "audio".
                bundle.putParcelable("audio", this.audio);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
            else if (id == R.id.open_with_image)
            {
                MediaUtils.openAudio(ConvertPreviewActivity.this, this.audio);
            }
            else if (id == R.id.set_call)
            {
                // The three set_ buttons differ only in the first number passed along with the
                // audio id.
                RingtoneSetter.setRingtone(8, this.audio.id, ConvertPreviewActivity.this, true);
            }
            else if (id == R.id.set_alarm)
            {
                RingtoneSetter.setRingtone(2, this.audio.id, ConvertPreviewActivity.this, true);
            }
            else if (id == R.id.set_notification)
            {
                RingtoneSetter.setRingtone(4, this.audio.id, ConvertPreviewActivity.this, true);
            }
            else if (id == R.id.set_share)
            {
                MediaUtils.shareAudio(ConvertPreviewActivity.this, this.audio);
            }
        }
    }
}
