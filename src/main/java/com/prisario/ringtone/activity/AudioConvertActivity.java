/*
 * Screen that converts the audio items pending in the shared ClipboardEvents list into a chosen
 * format, bitrate and sample rate. On creation it builds the list, three option spinners and a
 * TranscodeManager, registers itself with PlaybackManager and the manager, and starts a transcode
 * pass over the pending items. Transcode callbacks drive the progress bar and replace the pending
 * list with the valid results, while playback callbacks push payloads into the list rows. Pressing
 * the convert button turns each pending item into an AudioSource with a unique output name and
 * hands the batch to AudioRenderActivity.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.CustomSpinner;
import com.prisario.ringtone.view.MessageProgressBar;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.prisario.ringtone.view.recycle.WrapContentLinearLayoutManager;

import dj.music.mix.audio.effect.mixer.R;

import event.ConvertCountEvent;
import event.ItemPayload;
import event.ProgressEvent;

import holder.AudioViewHolder;

import java.io.File;
import java.util.ArrayList;

import dialog2.AudioListener;

import app.mixer2.ClipboardEvents;
import app.mixer2.PlaybackManager;
import app.mixer2.TranscodeManager;

import app.storage.ListTheme;

import app.util.CommonUtils;
import app.util.StringUtils;

import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;

import ui.empty.EmptyStateView;

/**
 * Implements four listener interfaces so it can act as the adapter rows' audio listener, the
 * convert button's click handler, the TranscodeManager's listener and the spinners' item-click
 * handler.
 */
public class AudioConvertActivity extends BaseActivity implements AudioListener, View.OnClickListener, TranscodeManager.TranscodeListener, AdapterView.OnItemClickListener {

    public Toolbar toolbar;
    public MusicRecyclerView recyclerView;
    public AudioAdapter adapter;
    public EmptyStateView emptyController;
    public TextView convertButton;
    public MessageProgressBar progressBar;
    public TranscodeManager convertTaskManager;

    /**
     * Display labels whose positions line up with the position-to-value mapping in onItemClick, so
     * the label at index i selects the value set there for position i.
     */
    public final String[] formatNames = {"MP3", "WAV", "AAC", "FLAC"};
    public final String[] bitrateNames = {"32K", "64K", "128K", "192K"};
    public final String[] sampleRateNames = {"48000Hz", "44100Hz", "32000Hz", "22050Hz", "11025Hz", "8000Hz"};

    /**
     * The defaults 2 (MP3), 192000 and 44100 match spinner positions 0, 3 and 1, which
     * onViewCreated preselects for the bitrate and sample-rate spinners.
     */
    public int formatType = 2;
    public int bitrate = 192000;
    public int sampleRate = 44100;

    @Override
    public final boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        // With nothing to convert the screen closes itself at once instead of showing an empty
        // list.
        ArrayList<Audio> pending = ClipboardEvents.getInstance().pendingItems;
        if (pending == null || pending.size() == 0) {
            finish();
            return true;
        }
        return super.checkWelcomeRedirect(savedInstanceState);
    }

    @Override
    public final void onItemStart(Audio audio) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        // Every new item starts at 0%, and the percent sign is appended after the formatted
        // resource string.
        String message = getString(R.string.transcode_progress, audio.getFullName(), 0) + "%";
        progressBar.setMessage(message);
    }

    @Override
    public final void onAudioSelected(Audio audio) {
        // Repaints only the row that loses the highlight and the row that gains it, using
        // payloads, rather than rebinding the whole list.
        AudioAdapter audioAdapter = adapter;
        if (audioAdapter.selectedIndex != -1)
            audioAdapter.notifyItemChanged(audioAdapter.selectedIndex, new ItemPayload(false, true, false));

        ArrayList<Audio> list = audioAdapter.audios;
        // When the audio is not in the list, indexOf gives -1 and no highlight payload is sent.
        if (CollectionUtils.sizeOf(list) > 0)
            audioAdapter.selectedIndex = list.indexOf(audio);

        if (audioAdapter.selectedIndex != -1) {
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            audioAdapter.notifyItemChanged(audioAdapter.selectedIndex,
                    new ItemPayload(true,
                            playbackManager.player.atStart,
                            playbackManager.player.isPlaying()));
        }
    }

    @Override
    public final void onItemFinished(int progress, Audio audio) {
        // Rewrites the same progress message with the percentage reported for this item, for
        // example 40 gives the file name followed by 40%.
        String message = getString(R.string.transcode_progress, audio.getFullName(), progress) + "%";
        progressBar.setMessage(message);
    }

    @Override
    public final void onItemFailed(Audio audio) {
        progressBar.setVisibility(View.GONE);
        // A null audio means the failure could not be tied to an item, so a generic error string
        // is shown instead.
        if (audio != null) {
            String errorMessage = getString(R.string.transcode_failed, audio.getFullName());
            ToastUtils.showToast(this, 0, errorMessage);
        } else {
            ToastUtils.showToastRes(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public final void onBatchFinished(ArrayList validInputFiles) {
        progressBar.setVisibility(View.GONE);

        ClipboardEvents playlist = ClipboardEvents.getInstance();
        // This is the same list object the adapter holds, so clearing and refilling it in place
        // changes what the rows display. The ConvertCountEvent that follows is what onDataChanged
        // answers with a title update and a full refresh.
        ArrayList<Audio> list = playlist.pendingItems;
        list.clear();
        list.addAll(validInputFiles);

        playlist.notifyEvent(new ConvertCountEvent(list.size()));
    }

    @Override
    public final void onAllFinished() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onDataChanged(Object obj) {
        if (obj instanceof ConvertCountEvent) {
            int count = ((ConvertCountEvent) obj).count;
            // The count from the event goes into the toolbar title as a string argument.
            toolbar.setTitle(getString(R.string.convert_select_file, String.valueOf(count)));
            adapter.notifyDataSetChanged();

            // If the transcode pass left no valid files, the empty state is shown and the screen
            // closes.
            if (CollectionUtils.sizeOf(adapter.audios) == 0) {
                emptyController.showEmpty();
                finish();
            } else {
                emptyController.showList();
            }
        }
    }

    /**
     * The duration and position arguments are not used. Both values are read straight from the
     * player and sent only to the row of the audio that is playing now.
     */
    @Override
    public final void onProgressChanged2(int duration, int position) {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        AudioAdapter audioAdapter = adapter;
        Audio audio = playbackManager.getCurrentAudio();
        int currentPosition = playbackManager.player.getCurrentPosition();
        int totalDuration = playbackManager.player.getDuration();

        ArrayList<Audio> list = audioAdapter.audios;
        if (CollectionUtils.sizeOf(list) > 0) {
            int index = list.indexOf(audio);
            if (index != -1) {
                audioAdapter.notifyItemChanged(index, new ProgressEvent(totalDuration, currentPosition));
            }
        }
    }

    @Override
    public final void onPlayStateChanged(boolean playing) {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        AudioAdapter audioAdapter = adapter;
        Audio audio = playbackManager.getCurrentAudio();
        // A state change updates only the row of the current audio, with the new playing flag and
        // whether the player is at its start.
        boolean atStart = playbackManager.player.atStart;
        ArrayList<Audio> list = audioAdapter.audios;
        if (CollectionUtils.sizeOf(list) > 0) {
            int index = list.indexOf(audio);
            if (index != -1) {
                audioAdapter.notifyItemChanged(index, new ItemPayload(true, atStart, playing));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Pauses playback after the default back handling, so leaving the screen does not keep the
        // preview playing.
        PlaybackManager.getInstance().pause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.convert_view) {
            // Ignores rapid repeat taps and any tap while the TranscodeManager's running flag is
            // set, so a batch cannot start while the transcode pass is still in progress.
            if (CommonUtils.isDebounceElapsed() && !convertTaskManager.running.get()) {
                ArrayList<Audio> audios = ClipboardEvents.getInstance().pendingItems;
                int size = audios.size();
                ArrayList<AudioSource> sourceList = new ArrayList<>(size);
                ArrayList<String> filenames = new ArrayList<>(size);
                float[] volumes = new float[size];
                // Every output goes into a Convert/ subfolder of the directory this call returns.
                String outputDir = com.bumptech.glide.manager.b_2.v() + "Convert/";
                String extension;
                // The extension chain uses the same codes that onItemClick assigns: 2 is mp3, 1 is
                // wav, 3 is aac, and any other value, including 4, is flac.
                if (formatType == 2) {
                    extension = ".mp3";
                } else if (formatType == 1) {
                    extension = ".wav";
                } else if (formatType == 3) {
                    extension = ".aac";
                } else {
                    extension = ".flac";
                }

                for (int i = 0; i < audios.size(); i++) {
                    Audio audio = audios.get(i);
                    String baseTitle = "Audio Converter_" + audio.title;
                    // Keeps only the last 120 characters. A 130-character title gives
                    // substring(10), which drops the start of the string, including part of the
                    // "Audio Converter_" prefix.
                    if (baseTitle.length() > 120) {
                        baseTitle = baseTitle.substring(Math.abs(120 - baseTitle.length()));
                    }

                    String finalPath = StringUtils.concat3(outputDir, baseTitle, extension);
                    String finalName = baseTitle;
                    int counter = 1;
                    // Append a counter until the output file name is unused
                    while (new File(finalPath).exists() || filenames.contains(finalName)) {
                        finalName = baseTitle + "_" + counter;
                        finalPath = StringUtils.concat3(outputDir, finalName, extension);
                        counter++;
                    }

                    Log.d("TAG", "doSave: " + audio.duration);
                    // The source is built from the item's path, 0, its duration and its volume,
                    // and its pts is then also set to the duration.
                    AudioSource source = new AudioSource(audio.path, 0, audio.duration, audio.volume);
                    source.pts = audio.duration;
                    sourceList.add(source);
                    filenames.add(finalName);
                    // volumes stays index-aligned with sourceList and filenames because each loop
                    // pass adds exactly one entry to each.
                    volumes[i] = audio.volume;
                }

                if (sourceList.size() > 0) {
                    int format = formatType;
                    int bitrateFinal = bitrate;
                    int sampleRateFinal = sampleRate;

                    Intent intent = new Intent(this, AudioRenderActivity.class);
                    // Passes the whole batch to the render screen with type 3, no fade-in or
                    // fade-out, and the format, bitrate and sample rate chosen here.
                    intent.putExtra("type", 3);
                    intent.putExtra("audioSourceList", sourceList);
                    intent.putExtra("filenames", filenames);
                    intent.putExtra("volumes", volumes);
                    intent.putExtra("fadeIn", 0.0f);
                    intent.putExtra("fadeOut", 0.0f);
                    intent.putExtra("formatType", format);
                    intent.putExtra("bitrate", bitrateFinal);
                    intent.putExtra("sampleRate", sampleRateFinal);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters from the PlaybackManager singleton that onViewCreated registered with, so
        // callbacks stop reaching this activity once it is destroyed.
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = view.getId();
        // The format spinner's positions map to codes 2, 1, 3 and 4, the same codes the extension
        // chain in onClick reads. Positions outside the known range leave the current value
        // unchanged.
        if (viewId == R.id.format_select_sp) {
            if (position == 0) formatType = 2;
            else if (position == 1) formatType = 1;
            else if (position == 2) formatType = 3;
            else if (position == 3) formatType = 4;
        } else if (viewId == R.id.bitrate_select_sp) {
            // Bitrate values are the spinner labels in bits per second, for example 128K gives
            // 128000.
            if (position == 0) bitrate = 32000;
            else if (position == 1) bitrate = 64000;
            else if (position == 2) bitrate = 128000;
            else if (position == 3) bitrate = 192000;
        } else if (viewId == R.id.simplerate_select_sp) {
            if (position == 0) sampleRate = 48000;
            else if (position == 1) sampleRate = 44100;
            else if (position == 2) sampleRate = 32000;
            else if (position == 3) sampleRate = 22050;
            else if (position == 4) sampleRate = 11025;
            else if (position == 5) sampleRate = 8000;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Resets the shared player's volume to 1.0 and pauses it, so playback does not go on, or
        // keep a changed volume, while the screen is in the background.
        PlaybackManager.getInstance().player.setVolume(1.0f);
        PlaybackManager.getInstance().pause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // After state restoration the screen closes.
        finish();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_convert;
    }

    @Override
    public final boolean interceptTag(View view, ListTheme theme, Object tag) {
        // Only views tagged "convertSp" get the 5dp rounded ripple background here, and true is
        // returned only in that case.
        if ("convertSp".equals(tag)) {
            view.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dp(this, 5.0f), 234881023, 503316479));
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(rootView.findViewById(R.id.status_bar_space));

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        convertButton = findViewById(R.id.convert_view);
        int mainColor = getResources().getColor(R.color.theme_color);
        // The convert button gets a 20dp rounded ripple background in the theme color.
        convertButton.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dp(this, 20.0f), mainColor, 872415231));
        convertButton.setOnClickListener(this);

        progressBar = findViewById(R.id.loading);

        recyclerView = findViewById(R.id.recyclerview);
        // Turning off the item animator stops the frequent payload updates from playback progress
        // from running change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AudioAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        emptyController = new EmptyStateView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyController.emptyImageRes = R.drawable.ringtone_empty;
        emptyController.emptyText = getString(R.string.music_null);

        CustomSpinner spinnerFormat = findViewById(R.id.format_select_sp);
        spinnerFormat.setEntries(formatNames);
        spinnerFormat.setOnItemClickListener(this);

        CustomSpinner spinnerBitrate = findViewById(R.id.bitrate_select_sp);
        spinnerBitrate.setEntries(bitrateNames);
        // Preselects the spinners to match the field defaults, 192K and 44100Hz. The format
        // spinner is left at its first entry, MP3.
        spinnerBitrate.setSelection(3);
        spinnerBitrate.setOnItemClickListener(this);

        CustomSpinner spinnerSampleRate = findViewById(R.id.simplerate_select_sp);
        spinnerSampleRate.setEntries(sampleRateNames);
        spinnerSampleRate.setSelection(1);
        spinnerSampleRate.setOnItemClickListener(this);

        PlaybackManager.getInstance().addListener(this);

        convertTaskManager = new TranscodeManager();
        // Registers this activity before startTranscode is called, so the manager's listeners
        // include it for every callback of this pass. The contains check keeps it from being added
        // twice.
        if (!convertTaskManager.listeners.contains(this)) {
            convertTaskManager.listeners.add(this);
        }
        convertTaskManager.startTranscode(ClipboardEvents.getInstance().pendingItems);
    }

    /**
     * Shows the shared pending items. selectedIndex remembers the highlighted row, and -1 means
     * none.
     */
    public final class AudioAdapter extends RecyclerView.Adapter<AudioViewHolder> {
        public int selectedIndex = -1;
        public final LayoutInflater inflater;
        public final ArrayList<Audio> audios;

        public AudioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Holds the shared pending list by reference, not a copy, so changes made in
            // onBatchFinished appear after the next notify.
            this.audios = ClipboardEvents.getInstance().pendingItems;
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(audios);
        }

        @Override
        public final void onBindViewHolder(AudioViewHolder holder, int position) {
            // Each row is bound with null and 0 as the holder's second and third arguments.
            holder.bind(audios.get(position), null, 0);
        }

        @Override
        public final AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets this activity as its AudioListener, so row actions come back to
            // onAudioSelected and the other callbacks.
            return new AudioViewHolder(inflater.inflate(R.layout.fragment_audio_ringtone_item, parent, false), AudioConvertActivity.this, 100);
        }
    }
}
