/*
 * Shows one output Audio as a list row: it inflates its layout, finds the child views, and
 * switches their visibility for the processing, selection and playback states. The audio field
 * must be set before any state method runs or any click arrives, because they all read it. Clicks
 * are routed by view id to start or toggle playback through PlaybackManager, to open the cancel
 * and more dialogs on the hosting BaseActivity, or to toggle selection in edit mode. The row
 * treats audio.sourceType == 1 as selected and audio.viewed == 0 as not yet seen, and the check
 * listener, when set, must be an AudioOutputFragment because it is cast to one.
 */
package com.prisario.ringtone.view;

import app.score.StorageUtil;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.task.ActionRunnable;

import app.audiooutput.AudioOutputFragment;
import app.dialog.CancelTaskDialog;
import app.dialog.ItemMoreDialog;
import app.mixer2.PlaybackManager;
import app.util.CommonUtils;
import app.util3.TimeUtils;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;

public class AudioOutputItemView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnLongClickListener {
    public static final int DEFAULT_MODE = 0;
    public final View unviewedImage;
    public final ImageView checkBox;
    public final TextView waitText;
    public final LinearLayout playLayout;
    public final LinearLayout seekLayout;
    public final TextView progressText;
    public final TextView timeLabel;
    public final ImageView playIcon;
    public final TextView timeText;
    public final TextView nameText;
    public final TextView sizeText;
    public final LinearLayout itemLayout;
    public final LinearLayout contentLayout;
    public final SeekBar progressSlider;
    public final ProgressBar progressBar;
    public final AppCompatImageView moreButton;
    public final AppCompatImageView closeButton;
    public Audio audio;
    public final FrameLayout listLayout;
    public ItemCheckListener checkListener;
    public final Context context;
    /**
     * Chooses between checkbox selection and normal playback behaviour in setSelectMode, onClick
     * and onLongClick.
     */
    public boolean editMode;

    public AudioOutputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioOutputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Because the layout is attached to this FrameLayout, rootView is this view, and the
        // lookups search the inflated children.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_audio_output_item_view, this, true);

        itemLayout = rootView.findViewById(R.id.music_item);

        playIcon = rootView.findViewById(R.id.ivPLay);

        nameText = rootView.findViewById(R.id.list_item_text_name);

        waitText = rootView.findViewById(R.id.waitText);

        contentLayout = rootView.findViewById(R.id.layout);

        seekLayout = rootView.findViewById(R.id.seekLayout);

        timeText = rootView.findViewById(R.id.list_item_time);

        sizeText = rootView.findViewById(R.id.list_item_text_size);

        progressBar = rootView.findViewById(R.id.seekBar);

        progressText = rootView.findViewById(R.id.progressText);

        listLayout = rootView.findViewById(R.id.list_layout);

        moreButton = rootView.findViewById(R.id.list_item_more);

        closeButton = rootView.findViewById(R.id.list_item_close);

        checkBox = rootView.findViewById(R.id.list_item_checkbox);

        playLayout = rootView.findViewById(R.id.play_layout);

        progressSlider = rootView.findViewById(R.id.skProgress);
        timeLabel = rootView.findViewById(R.id.tvTime);
        unviewedImage = rootView.findViewById(R.id.un_viewed_iamge);
    }

    public final void markAsViewed(){
        // Whether the flag changes is read before it is written, so the background task runs only
        // the first time.
        boolean changed = audio.viewed != 1;
        audio.viewed = 1;
        unviewedImage.setVisibility(View.GONE);
        if (changed){
            // The shared executor receives an ActionRunnable built with this view and code 0.
            ThreadPool.getExecutor().execute(new ActionRunnable(this, 0));
        }
    }


    public final void setProcessingState(boolean isProcessing) {
        // Leaving processing hides only the progress widgets and the close button; the other parts
        // are left to setSelectMode and updatePlayState.
        if (!isProcessing) {
            seekLayout.setVisibility(View.GONE);
            waitText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            return;
        }
        // State 1 (queued) shows the waiting text instead of the progress widgets.
        if (audio.state == 1) {
            waitText.setVisibility(View.VISIBLE);
            seekLayout.setVisibility(View.GONE);
        } else {
            seekLayout.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
        unviewedImage.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
    }

    public final void setSelectMode(boolean selectMode) {
        if (selectMode) {
            contentLayout.setVisibility(View.VISIBLE);
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox reflects the stored selection, so a row that is bound again shows
                // its earlier choice.
                checkBox.setSelected(audio.sourceType == 1);
                listLayout.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                unviewedImage.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                checkBox.setSelected(false);
                listLayout.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(this);
                // The unviewed badge appears only outside edit mode.
                unviewedImage.setVisibility(audio.viewed == 0 ? View.VISIBLE : View.GONE);
            }

            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        } else {
            checkBox.setVisibility(View.GONE);
            checkBox.setSelected(false);
            listLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            // Listeners are removed so that the hidden row ignores taps and long presses.
            itemLayout.setOnClickListener(null);
            itemLayout.setOnLongClickListener(null);
        }
    }

    public final void updatePlayState(boolean positionCondition,
            boolean isCurrentPlaying,
            boolean isPlaying) {
        // When the position condition fails or isCurrentPlaying is true, the row shows its default
        // icon, hides the player strip and leaves the slider untouched.
        if (!positionCondition || isCurrentPlaying) {
            playIcon.setImageResource(StorageUtil.getIconRes(audio));
            playLayout.setVisibility(View.GONE);
            return;
        }

        if (isPlaying) {
            playIcon.setImageResource(R.drawable.vector_main_pause);
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playIcon.setImageResource(StorageUtil.getIconRes(audio));
            playLayout.setVisibility(View.GONE);
        }

        // The slider and label are filled from the shared player's current position and duration,
        // shown as "position/duration".
        PlaybackManager manager = PlaybackManager.getInstance();
        progressSlider.setProgress(manager.player.getCurrentPosition());
        timeLabel.setText(
                TimeUtils.formatDuration(manager.player.getCurrentPosition()) + "/" + TimeUtils.formatDuration(manager.player.getDuration()));
    }

    @Override
    public final void onClick(View v) {
        // Outside edit mode any click marks the item viewed; in edit mode only the play icon does.
        if (!editMode){
            markAsViewed();
        }
        final int id = v.getId();
        final Context context = this.context;

        if (id == R.id.ivPLay) {
            if (editMode){
                markAsViewed();
            }
            Audio currentAudio = PlaybackManager.getInstance().getCurrentAudio();
            // If a different audio is current, this one starts playing; if this audio is current,
            // play and pause are toggled.
            if (!audio.equals(currentAudio)) {
                if (checkListener != null) {
                    AudioOutputFragment.AudioOutputAdapter adapter = ((AudioOutputFragment) checkListener).adapter;
                    if (adapter != null) {
                        // The adapter records the index of the audio that was playing before the
                        // switch; indexOf gives -1 if that audio is not in its list.
                        adapter.currentIndex = adapter.audios.indexOf(currentAudio);
                    }
                }
                PlaybackManager.getInstance().setAudio(audio);
            } else {
                PlaybackManager.getInstance().togglePlay();
            }
        } else if (id == R.id.list_item_close) {
            Audio item = audio;
            CancelTaskDialog dialog = new CancelTaskDialog();
            Bundle bundle = new Bundle();
            // The dialog receives the audio as a parcelable under the key "audio", and the context
            // must be a BaseActivity for the cast.
            bundle.putParcelable("audio", item);
            dialog.setArguments(bundle);
            dialog.show(((BaseActivity) context).getSupportFragmentManager(), null);
        } else if (id == R.id.list_item_more) {
            // Debounced so that rapid taps don't open several dialogs.
            if (CommonUtils.isDebounceElapsed()) {
                ItemMoreDialog dialog = ItemMoreDialog.newInstance(audio);
                dialog.show(((BaseActivity) context).getSupportFragmentManager(), null);

            }
        } else if (id == R.id.music_item) {
            if (editMode) {
                // Flips the selection: a sourceType of 1 unchecks the box and any other value
                // checks it. sourceType is then rewritten from the box as 1 or 0.
                checkBox.setSelected(audio.sourceType != 1);
                audio.sourceType = checkBox.isSelected() ? 1 : 0;
                if (checkListener != null) {
                    ((AudioOutputFragment) checkListener).selectAudio(checkBox.isSelected(), audio, true);
                }
            } else {
                Audio currentAudio = PlaybackManager.getInstance().getCurrentAudio();
                if (!audio.equals(currentAudio)) {
                    if (checkListener != null) {
                        AudioOutputFragment.AudioOutputAdapter adapter = ((AudioOutputFragment) checkListener).adapter;
                        if (adapter != null) {
                            adapter.currentIndex = adapter.audios.indexOf(currentAudio);
                        }
                    }
                    PlaybackManager.getInstance().setAudio(audio);
                } else {
                    PlaybackManager.getInstance().togglePlay();
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // A long press starts selection only from normal mode, and only when a listener exists to
        // reach the fragment and its activity.
        if (checkListener != null && !editMode) {
            Audio item = audio;
            AudioOutputFragment fragment = (AudioOutputFragment) checkListener;
            AudioOutputActivity activity = (AudioOutputActivity) fragment.activity;
            // A long press enters edit mode with this item selected
            if (!activity.selectMode) {
                // The item is marked selected before the mode switch, and selectAudio then reports
                // it to the fragment.
                item.sourceType = 1;
                activity.selectMode = true;
                activity.updateToolbar();
                ((AudioOutputFragment) activity.getCurrentFragment()).setSelectMode(activity.selectMode);
                fragment.selectAudio(true, item, true);
            }
        }
        // Returning true consumes the long press, so no click follows it, even when nothing
        // changed.
        return true;
    }

    public void setOnItemCheckListener(ItemCheckListener listener) {
        this.checkListener = listener;
    }

    public interface ItemCheckListener {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user seek, so setting the slider from updatePlayState doesn't
        // seek the player to where it already is.
        if (fromUser) {
            PlaybackManager.getInstance().player.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
