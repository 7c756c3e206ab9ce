/*
 * Shows the saved output audio in an AudioOutputFragment and lets the user select items to delete
 * or share. A selectMode flag decides which toolbar menu is inflated and is pushed to the fragment
 * through setSelectMode. Delete and share both read the fragment's selectedAudios list. Back first
 * leaves select mode and clears the selection; otherwise it marks audio as viewed on a pool thread
 * and closes. Playback through PlaybackManager is stopped on pause and paused on destroy.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.audiooutput.AudioOutputFragment;
import app.dialog.DeleteConfirmDialog;
import app.mixer2.PlaybackManager;
import app.support.MediaUtils;
import app.ui.action.ClickHandler;
import app.ui.action.MarkAudioViewedTask;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.SdkChecker;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import dialog2.ThemedFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.thread.ThreadPool;

public class AudioOutputActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
	public static final int defaultType = 0;
	public Toolbar toolbar;
	public boolean selectMode = false;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_output_folder;
	}

	/**
	 * Returns the fragment in the main container, or null if the lookup throws. Callers cast the
	 * result straight to AudioOutputFragment.
	 */
	public final ThemedFragment getCurrentFragment() {
		try {
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			return (ThemedFragment) supportFragmentManager.findFragmentById(R.id.main_fragment_container);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void updateToolbar() {
		// The menu is cleared first, so switching modes never leaves both menus inflated.
		toolbar.getMenu().clear();
		if (selectMode) {
			// Select mode always starts with a count of 0; updateSelectedCount refreshes it as
			// items change.
			toolbar.setTitle("0 " + getString(R.string.selectd));
			toolbar.setNavigationIcon(R.drawable.vector_search_clear);
			toolbar.inflateMenu(R.menu.menu_activity_audio_output_selected);
			return;
		}
		toolbar.setTitle(R.string.ringtone);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.inflateMenu(R.menu.menu_activity_audio_output_normal);
	}

	public final void updateSelectedCount(int size) {
		if (selectMode) {
			toolbar.setTitle(size + " " + getString(R.string.selectd));
		}
	}

	@Override // ComponentActivity
	public final void onBackPressed() {
		// In select mode, back only clears the selection and returns to normal mode; the activity
		// stays open.
		if (selectMode) {
			selectMode = false;
			AudioOutputFragment fragment = (AudioOutputFragment) getCurrentFragment();
			if (fragment.selectedAudios != null) {
				fragment.selectedAudios.clear();
				fragment.selectAll(false);
			}
			((AudioOutputActivity) fragment.activity).updateSelectedCount(0);
			((AudioOutputFragment) getCurrentFragment()).setSelectMode(selectMode);
			updateToolbar();
			return;
		}
		// Marks audio as viewed on a pool thread before the default back handling closes the
		// screen.
		ThreadPool.getExecutor().execute(new MarkAudioViewedTask());
		super.onBackPressed();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		PlaybackManager.getInstance().pause();
	}

	@Override // Toolbar.OnMenuItemClickListener
	public final boolean onMenuItemClick(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == R.id.menu_delete) {
			if (CommonUtils.isDebounceElapsed()) {
				AudioOutputFragment fragment = (AudioOutputFragment) getCurrentFragment();
				if (fragment.selectedAudios == null || fragment.selectedAudios.size() == 0) {
					ToastUtils.showToastRes(fragment.activity, R.string.please_choose_audio);
				} else {
					// Records the adapter's current size before the delete dialog opens.
					fragment.pendingPosition = CollectionUtils.sizeOf(fragment.adapter.audios);
					ArrayList selections = fragment.selectedAudios;
					DeleteConfirmDialog dialogFragment = new DeleteConfirmDialog();
					Bundle args = new Bundle();
					args.putParcelableArrayList("audioList", selections);
					dialogFragment.setArguments(args);
					dialogFragment.show(fragment.activity.getSupportFragmentManager(), (String) null);
				}
			}
		} else {
			if (itemId == R.id.menu_select) {
				selectMode = true;
				updateToolbar();
				((AudioOutputFragment) getCurrentFragment()).setSelectMode(selectMode);
				return true;
			}
			if (itemId == R.id.menu_share) {
				AudioOutputFragment fragment = (AudioOutputFragment) getCurrentFragment();
				if (fragment.selectedAudios == null || fragment.selectedAudios.size() == 0) {
					ToastUtils.showToastRes(fragment.activity, R.string.please_choose_audio);
				} else if (fragment.selectedAudios.size() == 1) {
					// A single item is shared through MediaUtils; two or more use SEND_MULTIPLE
					// below.
					MediaUtils.shareAudio(fragment.activity, (Audio) fragment.selectedAudios.get(0));
				} else {
					Context context = fragment.activity;
					ArrayList audios = fragment.selectedAudios;
					try {
						Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
						ArrayList arrayList = new ArrayList();
						Iterator it = audios.iterator();
						while (it.hasNext()) {
							Audio ringtone = (Audio) it.next();
							Uri shareUri;
							// From API 24 a FileProvider content URI is used; otherwise, or if
							// that gives null, a file URI is used.
							if (SdkChecker.isSdkAtLeast(24)) {
								File file = new File(ringtone.path);
								shareUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
							} else {
								shareUri = null;
							}
							if (shareUri == null) {
								shareUri = Uri.fromFile(new File(ringtone.path));
							}
							arrayList.add(shareUri);
							// At most 9 URIs are attached; later selections are dropped.
							if (arrayList.size() >= 9) {
								break;
							}
						}
						intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
						intent.setType("audio/*");
						context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
					} catch (Exception e) {
						ToastUtils.showToastRes(context, R.string.share_failed);
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Output playback stops when the screen loses focus, but only if something is playing.
		if (PlaybackManager.getInstance().player.isPlaying()) {
			PlaybackManager.getInstance().stopPlayer();
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
		toolbar = view.findViewById(R.id.toolbar);
		updateToolbar();
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setTitle(R.string.ringtone);
		toolbar.setNavigationOnClickListener(new ClickHandler(this, 0));
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it itself.
		if (bundle == null) {
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
			int i = R.id.main_fragment_container;
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 0);
			AudioOutputFragment fragment = new AudioOutputFragment();
			fragment.setArguments(bundle2);
			beginTransaction.replace(i, fragment, AudioOutputFragment.class.getSimpleName()).commit();
		}
	}
}
