/*
 * Mixes exactly two audio tracks on one screen. On setup, the pending clipboard items are sent to
 * a TranscodeManager, whose callbacks drive the loading bar. When the batch finishes, the first
 * two results are handed to a CrossfadePlayer, which is prepared on a pool thread. The player's
 * callbacks then keep the AudioMixDragView, titles and play button in step. Per-track volume,
 * master volume, fades and the shortest/longest mode are kept in fields and packed into an intent
 * for AudioRenderActivity on save. onViewCreated builds the player and manager that every later
 * callback and click relies on, and onDestroy detaches from both and cancels transcoding.
 */
package com.prisario.ringtone.activity;

import app.score.StorageUtil;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.CommonUtils;
import app.util.StringUtils;
import app.dialog.FadeSettingDialog;
import app.dialog.MergeVolumeDialog;
import app.dialog.VolumeDialog;
import app.thread.ThreadPool;
import app.core.FileNameFilters;
import app.mixer2.ClipboardEvents;
import app.mixer2.CrossfadePlayer;
import app.mixer2.PreparePlayersTask;
import app.mixer2.TranscodeManager;
import app.support.KeyboardVisibilityListener;
import app.util3.DensityUtil;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.view.AudioMixDragView;
import com.prisario.ringtone.view.MessageProgressBar;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;

public class AudioMixActivity extends BaseActivity implements CrossfadePlayer.TrackListener, View.OnClickListener, AudioMixDragView.DragListener, TranscodeManager.TranscodeListener {
	/**
	 * Per-track gain multipliers. applyVolume folds them into the player volume, and save passes
	 * them unchanged into each AudioSource.
	 */
	public float longVolume = 1.0f, shortVolume = 1.0f;
	/**
	 * Fade values only travel through this class: they seed FadeSettingDialog and are forwarded as
	 * extras on save.
	 */
	public float fadeIn = 0.0f, fadeOut = 0.0f;
	/**
	 * Master volume; values above 1.0 are turned into enhancer gain in applyVolume instead of
	 * player volume.
	 */
	public float volume = 1.0f;
	public TextView longestView, shortestView;
	public MessageProgressBar loadingBar;
	public ImageView playPauseView;
	public TextView shortTitleView;
	public TextView longTitleView;
	public EditText titleEdit;
	public AudioMixDragView dragView;
	public ArrayList<Audio> audioList;
	public Audio longAudio, shortAudio;
	public TranscodeManager transcodeManager;
	public CrossfadePlayer audioMixer;

	/**
	 * Returns true without consulting the base class unless the launch intent carries a list of
	 * exactly two audios. It also stores that list, which onBatchFinished later refills.
	 */
	@Override
	public final boolean checkWelcomeRedirect(Bundle bundle) {
		Intent intent = getIntent();
		if (intent != null) {
			audioList = intent.getParcelableArrayListExtra("audioList");
		}
		if (audioList == null || audioList.size() != 2) {
			return true;
		}
		return super.checkWelcomeRedirect(bundle);
	}

	@Override
	public final void onItemStart(Audio audio) {
		loadingBar.setVisibility(View.VISIBLE);
		loadingBar.setShowMessage(true);
		// The progress text starts at 0 percent for the item now being transcoded.
		loadingBar.setMessage(getString(R.string.transcode_progress, audio.getFullName(), 0) + "%");
	}

	/**
	 * Splits master volume into two stages. Up to 1.0 it scales each track's player volume; above
	 * 1.0 the players stay at their track gain and the excess drives both enhancers. Example: f =
	 * 1.5 sets primary volume to longVolume × 1.0 and enhancer gain to (0.5 × 300) = 150. With f =
	 * 0.5, primary becomes longVolume × 0.5 and both enhancers are disabled.
	 */
	public final void applyVolume(float f) {
		this.volume = f;
		this.audioMixer.setPrimaryVolume(this.longVolume * (f >= 1.0f ? 1.0f : f));
		this.audioMixer.setSecondaryVolume(this.shortVolume * (f >= 1.0f ? 1.0f : f));
		CrossfadePlayer crossfadePlayer = this.audioMixer;
		// Must be set before the secondary enhancer gain below, which is computed from this field
		// rather than from f.
		crossfadePlayer.volume = f;
		if (f > 1.0f) {
			int i = (int) ((f - 1.0f) * 300.0f);
			crossfadePlayer.primaryEnhancer.setTargetGain(i);
			crossfadePlayer.primaryEnhancer.setEnabled(true);
			crossfadePlayer.secondaryEnhancer.setTargetGain((int) ((crossfadePlayer.volume - 1.0f) * 300.0f));
			crossfadePlayer.secondaryEnhancer.setEnabled(true);
			return;
		}
		crossfadePlayer.primaryEnhancer.setEnabled(false);
		crossfadePlayer.secondaryEnhancer.setEnabled(false);
	}

	@Override
	public final void onItemFinished(int currentIndex, Audio audio) {
		// currentIndex is shown as the percentage figure in the progress message.
		loadingBar.setMessage(getString(R.string.transcode_progress, audio.getFullName(), currentIndex) + "%");
	}

	@Override
	public final void onProgress(int maxProgress, int currentProgress) {
		AudioMixDragView dragView = this.dragView;
		// Progress updates are ignored while the user drags, so the thumb is not pulled away from
		// the finger.
		if (!dragView.dragging) {
			dragView.setProgress(currentProgress);
		}
	}

	@Override
	public final void onPlayingChanged(boolean z) {
		this.playPauseView.setSelected(z);
		// Progress is forced back to zero only when playback sits at position 0, such as after a
		// reset or completion.
		if (this.audioMixer.getCurrentPosition() == 0) {
			AudioMixDragView dragView = this.dragView;
			if (!dragView.dragging) {
				dragView.setProgress(0);
			}
		}
	}

	@Override
	public final void onTrackChanged(Audio audio, Audio audio2) {
		// The player reports the long track first; save and volume dialogs use these fields.
		this.longAudio = audio;
		this.shortAudio = audio2;
		this.longTitleView.setText(audio.getFullName());
		this.shortTitleView.setText(audio2.getFullName());
		AudioMixDragView dragView = this.dragView;
		int j = audio.duration;
		int j2 = audio2.duration;
		dragView.totalDuration = j;
		// Clamps the short span to the long span and to non-negative values. Example: long 30000,
		// short 45000 gives shortDuration 30000; a negative duration gives 0.
		dragView.shortDuration = Math.max(0, Math.min(j, j2));
		dragView.postInvalidate();
		// Re-syncs play state and progress, because the views may have shown the previous pair.
		onPlayingChanged(this.audioMixer.isPlaying());
		onProgress(this.audioMixer.getDuration(), this.audioMixer.getCurrentPosition());
	}

	@Override
	public final void onItemFailed(Audio audio) {
		loadingBar.setVisibility(View.GONE);
		if (audio != null) {
			ToastUtils.showToast(this, 0, getString(R.string.transcode_failed, audio.getFullName()));
		} else {
			ToastUtils.showToastRes(this, R.string.transcode_unknown_error);
		}
	}

	@Override
	public final void onBatchFinished(ArrayList arrayList) {
		loadingBar.setVisibility(View.GONE);
		audioList.clear();
		this.audioList.addAll(arrayList);
		CrossfadePlayer crossfadePlayer = this.audioMixer;
		Audio audio = this.audioList.get(0);
		Audio audio2 = this.audioList.get(1);
		ThreadPool.getExecutor().execute(new PreparePlayersTask(crossfadePlayer, audio, audio2));
	}

	@Override
	public final void onAllFinished() {
		loadingBar.setVisibility(View.GONE);
	}

	@Override // androidx.activity.ComponentActivity
	public final void onBackPressed() {
		super.onBackPressed();
		CrossfadePlayer crossfadePlayer = this.audioMixer;
		if (crossfadePlayer != null) {
			crossfadePlayer.onReset();
		}
		TranscodeManager transcodeManager = this.transcodeManager;
		if (transcodeManager != null) {
			transcodeManager.cancelled = true;
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_audio_mix;
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.audio_mixer);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view2) {
				AudioMixActivity.this.onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_audio_mix);
		// Save is an action view, so its click reaches onClick with the menu_save id.
		toolbar.getMenu().findItem(R.id.menu_save).getActionView().setOnClickListener(this);
		AudioMixDragView audioMixDragView = view.findViewById(R.id.audioDragView);
		this.dragView = audioMixDragView;
		audioMixDragView.setOnDragListener(this);
		this.longTitleView = view.findViewById(R.id.long_audio_title);
		this.shortTitleView = view.findViewById(R.id.short_audio_title);
		this.titleEdit = view.findViewById(R.id.title_view);
		findViewById(R.id.volume_view_long).setOnClickListener(this);
		findViewById(R.id.volume_view_short).setOnClickListener(this);
		this.loadingBar = findViewById(R.id.loading);
		this.shortestView = view.findViewById(R.id.shortest);
		this.longestView = view.findViewById(R.id.longest);
		this.shortestView.setOnClickListener(this);
		this.longestView.setOnClickListener(this);
		ImageView imageView = view.findViewById(R.id.play_pause);
		this.playPauseView = imageView;
		imageView.setOnClickListener(this);
		view.findViewById(R.id.reset).setOnClickListener(this);
		CrossfadePlayer crossfadePlayer = new CrossfadePlayer();
		this.audioMixer = crossfadePlayer;
		crossfadePlayer.addCallback(this);
		// The mode buttons start from the player's own crossfade flag: shortest is selected when
		// crossfade is on.
		boolean crossfadeEnabled = this.audioMixer.crossfadeEnabled;
		this.shortestView.setSelected(crossfadeEnabled);
		this.longestView.setSelected(!crossfadeEnabled);
		TranscodeManager transcodeManager = new TranscodeManager();
		this.transcodeManager = transcodeManager;
		ArrayList listeners = transcodeManager.listeners;
		// The guard keeps this activity from being registered twice as a listener.
		if (!listeners.contains(this)) {
			listeners.add(this);
		}
		this.transcodeManager.startTranscode(ClipboardEvents.getInstance().pendingItems);
		// Caps the title at 120 characters before the file-name filter is applied.
		EditTextUtils.setMaxLength(this.titleEdit, 120);
		FileNameFilters.applyFilter(this.titleEdit);
		this.titleEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override // android.view.View.OnTouchListener
			public final boolean onTouch(View view2, MotionEvent motionEvent) {
				AudioMixActivity audioMixActivity = AudioMixActivity.this;
				// A tap selects the whole title, and returning false lets
				// the EditText still handle the touch.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					audioMixActivity.titleEdit.setSelectAllOnFocus(true);
					audioMixActivity.titleEdit.selectAll();
					return false;
				}
				return false;
			}
		});
		// Proposes a default title from the first pending item.
		ArrayList<Audio> arrayList = ClipboardEvents.getInstance().pendingItems;
		if (arrayList != null && arrayList.size() != 0) {
			String dir = StorageUtil.getOutputDir();
			StringBuilder sb = new StringBuilder("Audio Mixer_");
			String str = arrayList.get(0).title;
			if (str != null) {
				try {
					// Removes characters not allowed in file names, such as brackets, slashes,
					// colon, star, question mark, quote, angle brackets and pipe. Example:
					// "Song:1" becomes "Audio Mixer_Song1".
					str = str.replaceAll("[\\[\\\\/:*?\"<>|\\]]", "");
				} catch (Exception unused) {
				}
			} else {
				str = "";
			}
			String sb2 = sb.append(str).toString();
			// Append a counter until the name is free in the output folder
			String concat3 = StringUtils.concat3(dir, sb2, ".mp3");
			String str2 = sb2;
			int i = 1;
			// Example: if "Audio Mixer_X.mp3" and "Audio Mixer_X_1.mp3" both exist, the proposed
			// title becomes "Audio Mixer_X_2".
			while (new File(concat3).exists()) {
				str2 = sb2 + "_" + i;
				concat3 = StringUtils.concat3(dir, str2, ".mp3");
				i++;
			}
			this.titleEdit.setText(str2);
		}
		view.findViewById(R.id.audio_editor_fade).setOnClickListener(this);
		view.findViewById(R.id.audio_editor_volume).setOnClickListener(this);
		View findViewById = findViewById(R.id.top_container);
		// Screen height in dp. Below 650 dp, the top container, both track rows and the drag view
		// are all shrunk to 60 dp.
		float f = ScreenUtils.getDisplayMetrics(this, false).heightPixels / getResources().getDisplayMetrics().density;
		if (f < 650.0f) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById.getLayoutParams();
			layoutParams.height = DensityUtil.dp2px(this, 60.0f);
			findViewById.setLayoutParams(layoutParams);
			View findViewById2 = findViewById(R.id.long_content);
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById2.getLayoutParams();
			layoutParams2.height = DensityUtil.dp2px(this, 60.0f);
			layoutParams2.topMargin = 0;
			findViewById2.setLayoutParams(layoutParams2);
			View findViewById3 = findViewById(R.id.short_content);
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById3.getLayoutParams();
			layoutParams3.height = DensityUtil.dp2px(this, 60.0f);
			findViewById3.setLayoutParams(layoutParams3);
			this.dragView.setmRectHeight(DensityUtil.dp2px(this, 60.0f));
			this.dragView.requestLayout();
		}
		View findViewById4 = findViewById(R.id.main_adv_banner_layout);
		View findViewById5 = findViewById(R.id.bottom_control);
		KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener(view);
		// Moves the top container up while the keyboard would cover the bottom controls
		KeyboardVisibilityListener.KeyboardListener keyboardListener = new KeyboardVisibilityListener.KeyboardListener() {
			@Override
			public final void onKeyboardHidden() {
				LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById.getLayoutParams();
				layoutParams4.topMargin = 0;
				findViewById.setLayoutParams(layoutParams4);
			}

			@Override
			public final void onKeyboardShown(int i2) {
				// i3 is the free space between the bottom of the controls and the top of the
				// banner. i4 is the keyboard height less the status bar.
				int navigationBarHeight = 0;
				int[] iArr = new int[2];
				int[] iArr2 = new int[2];
				findViewById4.getLocationOnScreen(iArr);
				findViewById5.getLocationOnScreen(iArr2);
				boolean z = true;
				int i3 = (iArr[1] - iArr2[1]) - findViewById5.getHeight();
				AppCompatActivity activity = AudioMixActivity.this;
				int i4 = i2 - ScreenUtils.getStatusBarHeight(activity);
				Resources resources = activity.getResources();
				int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
				// Asks the platform resource whether a navigation bar is shown, falling back to
				// false if it is not found.
				boolean z2 = identifier > 0 ? resources.getBoolean(identifier) : false;
				// qemu.hw.mainkeys overrides whether a navigation bar is shown
				try {
					Class<?> cls = Class.forName("android.os.SystemProperties");
					String str = (String) cls.getMethod("get", String.class).invoke(cls, "qemu.hw.mainkeys");
					if ("1".equals(str)) {
						z = false;
					} else if (!"0".equals(str)) {
						z = z2;
					}
				} catch (Exception unused) {
					z = z2;
				}
				if (z) {
					Resources resources2 = activity.getResources();
					navigationBarHeight = resources2.getDimensionPixelSize(resources2.getIdentifier("navigation_bar_height", "dimen",
							"android"));
				}
				// i5 is how far the keyboard reaches past the banner. Example: with i5 = 500 and
				// i3 = 200, the container moves up by 300 px. When i5 fits within i3, the margin
				// is left as it was.
				int i5 = i4 - navigationBarHeight - findViewById4.getHeight();
				LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById.getLayoutParams();
				if (i5 > i3) {
					layoutParams4.topMargin = -(i5 - i3);
				}
				findViewById.setLayoutParams(layoutParams4);
			}
		};
		keyboardVisibilityListener.listeners.add(keyboardListener);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.shortest) {
			this.dragView.setAdaptShort(true);
			this.audioMixer.setCrossfadeEnabled(true);
			this.shortestView.setSelected(true);
			this.longestView.setSelected(false);
		} else if (id == R.id.longest) {
			this.dragView.setAdaptShort(false);
			this.audioMixer.setCrossfadeEnabled(false);
			this.shortestView.setSelected(false);
			this.longestView.setSelected(true);
		} else if (id == R.id.reset) {
			this.audioMixer.seekTo(0);
		} else if (id == R.id.play_pause) {
			this.audioMixer.tick();
		} else if (id == R.id.menu_save) {
			// Saving needs the debounce window to have passed and the player to be ready;
			// otherwise the click does nothing.
			if (CommonUtils.isDebounceElapsed() && this.audioMixer.isReady()) {
				String trimmedText = EditTextUtils.getTrimmedText(this.titleEdit, false);
				if (TextUtils.isEmpty(trimmedText)) {
					ToastUtils.showToastRes(this, R.string.filename_null);
				} else if (FileUtils.exists2(StorageUtil.getOutputDir() + trimmedText + ".mp3")) {
					ToastUtils.showToastRes(this, R.string.edit_input_name_repeat);
				} else {
					String replace = !TextUtils.isEmpty(trimmedText) ? trimmedText.replace("?", "_") : trimmedText;
					// Nothing is saved until the player has reported a track pair through
					// onTrackChanged.
					if (this.shortAudio != null && this.longAudio != null) {
						ArrayList arrayList = new ArrayList();
						// In crossfade mode, the long track is cut to the short track's length and
						// both sources use that length as pts. Example: short = 20000 gives a long
						// source covering 0 to 20000, and both pts = 20000.
						if (this.audioMixer.crossfadeEnabled) {
							int i = this.shortAudio.duration;
							AudioSource audioSource = new AudioSource(this.longAudio.path, 0, i, this.longVolume);
							audioSource.pts = i;
							arrayList.add(audioSource);
							AudioSource audioSource2 = new AudioSource(this.shortAudio.path, 0, -1, this.shortVolume);
							audioSource2.pts = i;
							arrayList.add(audioSource2);
						} else {
							// Otherwise each source is whole, with pts set to its own duration.
							AudioItem audioItem = this.longAudio;
							AudioSource audioSource3 = new AudioSource(audioItem.path, this.longVolume);
							audioSource3.pts = audioItem.duration;
							arrayList.add(audioSource3);
							AudioItem audioItem2 = this.shortAudio;
							AudioSource audioSource4 = new AudioSource(audioItem2.path, this.shortVolume);
							audioSource4.pts = audioItem2.duration;
							arrayList.add(audioSource4);
						}
						float f = this.fadeIn;
						float f2 = this.fadeOut;
						float f3 = this.volume;
						Intent intent = new Intent(this, AudioRenderActivity.class);
						// Type 2 marks the request as a mix for AudioRenderActivity.
						intent.putExtra("type", 2);
						intent.putExtra("audioSourceList", arrayList);
						intent.putExtra("fileName", replace);
						intent.putExtra("fadeIn", f);
						intent.putExtra("fadeOut", f2);
						intent.putExtra("volume", f3);
						startActivity(intent);
					}
				}
			}
		} else if (id == R.id.volume_view_long) {
			if (CommonUtils.isDebounceElapsed()) {
				float f4 = this.longVolume;
				VolumeDialog volumeDialog = new VolumeDialog();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShort", false);
				bundle.putFloat("volume", f4);
				volumeDialog.setArguments(bundle);
				volumeDialog.show(getSupportFragmentManager(), (String) null);
			}
		} else if (id == R.id.volume_view_short) {
			float f5 = this.shortVolume;
			VolumeDialog volumeDialog2 = new VolumeDialog();
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("isShort", true);
			bundle2.putFloat("volume", f5);
			volumeDialog2.setArguments(bundle2);
			volumeDialog2.show(getSupportFragmentManager(), (String) null);
		} else if (id == R.id.audio_editor_fade) {
			if (CommonUtils.isDebounceElapsed()) {
				FadeSettingDialog.newInstance(this.fadeIn, this.fadeOut).show(getSupportFragmentManager(), (String) null);
			}
		} else if (id == R.id.audio_editor_volume && CommonUtils.isDebounceElapsed()) {
			float f6 = this.volume;
			MergeVolumeDialog mergeVolumeDialog = new MergeVolumeDialog();
			Bundle bundle3 = new Bundle();
			bundle3.putFloat("volume", f6);
			mergeVolumeDialog.setArguments(bundle3);
			mergeVolumeDialog.show(getSupportFragmentManager(), (String) null);
		}
	}

	@Override
	public final void onDestroy() {
		// Callbacks are removed before release, so the player cannot call back into a destroyed
		// activity.
		super.onDestroy();
		CrossfadePlayer crossfadePlayer = this.audioMixer;
		if (crossfadePlayer != null) {
			crossfadePlayer.callbacks.remove(this);
			this.audioMixer.release();
		}
		TranscodeManager transcodeManager = this.transcodeManager;
		if (transcodeManager != null) {
			transcodeManager.listeners.remove(this);
			this.transcodeManager.cancelled = true;
		}
	}

	@Override
	public final void onPause() {
		// Leaving the screen stops playback through the same reset used on back.
		super.onPause();
		CrossfadePlayer crossfadePlayer = this.audioMixer;
		if (crossfadePlayer != null) {
			crossfadePlayer.onReset();
		}
	}

	@Override
	public final void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
		super.onRestoreInstanceState(bundle, persistableBundle);
		// An activity recreated from saved state is closed at once, because its player and
		// transcode state are not restored.
		finish();
	}

	@Override
	public final void onComplete() {

	}

	@Override
	public final void onRepeat(int i) {
		// Shows a generic unknown-error message whenever the player reports onRepeat.
		ToastUtils.showToast(this, 0, getString(R.string.unknown_error, ""));
	}
}
