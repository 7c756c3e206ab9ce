/*
 * Hosts audio-library fragments in one container and returns a picked AudioItem to the caller as
 * an activity result. launch starts it for a result, using the player index as the request code.
 * checkWelcomeRedirect fixes libraryOptions, and initView registers the selection panel with
 * AudioPlaylistManager (onDestroy removes it). On first creation, initView either replays a
 * fragment stack that finishWithAudioItem saved in LibraryModes.modeListeners, or shows a fresh
 * root page. Back and touch handling first dismiss a LibrarySelectPopup owned by this activity.
 * Back also hides the selection panel and climbs folders before leaving.
 */
package com.prisario.mix.activity;

import dialog.ActionRunnable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.core.IntentBundleHolder;
import app.effect.ui.LibraryModes;
import app.effect.ui.ReflectiveCall;
import app.events.Span;
import app.menu.LibrarySelectPopup;
import app.consent.Utils;
import app.settings2.BackStackListener;
import app.events2.AudioPlaylistManager;
import app.storage.FolderNode;
import app.storage.StorageBrowserPresenter;
import app.ui.audio.AudioFolderFragment;
import app.ui.audio.AudioLibraryFragment;
import app.ui.audio.AudioLibraryFragment2;
import app.ui.audio.AudioListFragment;
import app.ui.audio.AudioSelectionPanel;
import app.ui.audio.AudioSetFragment;
import app.ui.audio.OnlineAudioFragment;
import app.ui.audio.OnlineAudioSearchFragment;
import app.ui.audio.QueueFragment;
import app.ui.audio.SearchFragment;
import app.ui.base.BaseFragment;
import app.ui.base2.ActivityFragment;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.CollectionUtils;

public class ActivityAudioLibrary extends BaseDJMusicActivity {
    /**
     * When no saved stack is replayed, true picks AudioLibraryFragment2 as the root page; false
     * picks AudioLibraryFragment with libraryOptions.
     */
    public static boolean openFirstPage;
    public MainFabController presenter;
    public BannerAdsContainer bannerContainer;
    public LibraryOptions libraryOptions;
    /** While set, dispatchTouchEvent consumes every touch. */
    public boolean touchBlocked;

    public static void launch(Activity activity, LibraryOptions libraryOptions,
                              int playerIndex, boolean requestLandscape) {
        Intent intent = new Intent(activity, ActivityAudioLibrary.class);
        intent.putExtra("KEY_LIBRARY_OPTIONS", libraryOptions);
        intent.putExtra("KEY_PLAYER_INDEX", playerIndex);
        if (requestLandscape) {
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
        }
        // The request code is the player index, so the caller's result handler can tell which
        // player the pick is for.
        activity.startActivityForResult(intent, playerIndex);
    }

    @Override
    public final boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = IntentBundleHolder.intent;
        }
        libraryOptions = intent.getParcelableExtra("KEY_LIBRARY_OPTIONS");
        // A missing extra gets a default of ("Output", false), so libraryOptions is never null
        // after this method.
        if (libraryOptions == null) {
            libraryOptions = new LibraryOptions("Output", false);
        }
        return super.checkWelcomeRedirect(savedInstanceState);
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        presenter = new MainFabController(this);
        AudioSelectionPanel selectionPanel = presenter.audioSelectionView;
        // The panel is added to the shared listener list here and removed in onDestroy; without
        // that removal the list would keep a reference to a finished activity.
        AudioPlaylistManager.getInstance().audioListeners.add(selectionPanel);
        bannerContainer = findViewById(R.id.main_adv_banner_layout);

        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));

        // The floating button may show only outside special mode.
        presenter.floatingButton.setAllowShown(!isSpecialMode());
        // On recreation the fragment manager restores its own fragments, so building pages here
        // would duplicate them.
        if (savedInstanceState == null) {
            boolean restored = false;
            if (!libraryOptions.enabled) {
                int modeId = LibraryModes.getModeOf(this);
                // Mode 0 means there is no saved stack; finishWithAudioItem also stores stacks
                // only for a nonzero mode.
                if (modeId != 0) {
                    // Rebuild the fragment stack that was saved when an item was picked
                    List<ReflectiveCall> calls = LibraryModes.modeListeners.get(modeId, null);
                    if (CollectionUtils.sizeOf(calls) != 0) {
                        // Calls are replayed front to back; finishWithAudioItem puts the root page
                        // at index 0, so the root is shown first.
                        LinkedList<ReflectiveCall> pending = new LinkedList<>(calls);
                        while (!pending.isEmpty()) {
                            ReflectiveCall call = pending.remove(0);
                            Class<?> controllerClazz = call.targetType;
                            Object[] args = call.arguments;
                            BaseDJFragment fragment = null;
                            // Each saved call names a fragment class, and its arguments are cast
                            // by position. For example, AudioListFragment expects an AudioItemSet
                            // at args[0] and a Boolean at args[1]; other types would throw
                            // ClassCastException.
                            if (controllerClazz == AudioListFragment.class) {
                                fragment = AudioListFragment.newInstance((AudioItemSet) args[0], (Boolean)
                                        args[1]);
                            } else if (controllerClazz == SearchFragment.class) {
                                fragment = SearchFragment.newInstance((String) args[0]);
                            } else if (controllerClazz == QueueFragment.class) {
                                // QueueFragment is given an empty arguments bundle.
                                fragment = new QueueFragment();
                                Bundle bundle = new Bundle();
                                fragment.setArguments(bundle);
                            } else if (controllerClazz == AudioSetFragment.class) {
                                fragment = AudioSetFragment.newInstance((Integer) args[0]);
                            } else if (controllerClazz == AudioLibraryFragment.class) {
                                LibraryOptions options = (LibraryOptions) args[0];
                                fragment = new AudioLibraryFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("KEY_LIBRARY_OPTIONS", options);
                                fragment.setArguments(bundle);
                            } else if (controllerClazz == AudioFolderFragment.class) {
                                fragment = AudioFolderFragment.newInstance((FolderNode) args[0]);
                            } else if (controllerClazz == OnlineAudioFragment.class) {
                                int category = (Integer) args[0];
                                fragment = new OnlineAudioFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("AUDIO_CATEGORY", category);
                                fragment.setArguments(bundle);
                            } else if (controllerClazz == OnlineAudioSearchFragment.class) {
                                String searchText = (String) args[0];
                                fragment = new OnlineAudioSearchFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_SEARCH_TEXT", searchText);
                                fragment.setArguments(bundle);
                            } else if (controllerClazz == AudioLibraryFragment2.class) {
                                fragment = new AudioLibraryFragment2();
                            }

                            // A class not listed above leaves fragment null, and that call is
                            // skipped.
                            if (fragment != null) {
                                // The two root library pages replace the container contents; every
                                // other page is added on top and pushed on the back stack. For
                                // example, [AudioLibraryFragment, AudioFolderFragment] replaces
                                // with the library, then hides it under the folder page.
                                boolean popupBackStack = !(fragment.getClass() == AudioLibraryFragment.class
                                        || fragment.getClass() == AudioLibraryFragment2.class);
                                showFragment(fragment, popupBackStack);
                            }
                        }
                        // This is set once the saved list is non-empty, which stops the default
                        // root page from also being added.
                        restored = true;
                    }
                }
            }

            if (!restored) {
                if (openFirstPage) {
                    showFragment(new AudioLibraryFragment2(), false);
                } else {
                    AudioLibraryFragment fragment1 = new AudioLibraryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_LIBRARY_OPTIONS", libraryOptions);
                    fragment1.setArguments(bundle);
                    showFragment(fragment1, false);
                }
            }
        }
    }

    /**
     * Saves the current fragment stack so a later launch in the same mode can rebuild it, then
     * finishes with the chosen item as the result.
     */
    public final void finishWithAudioItem(AudioItem audioItem) {
        int modeId = LibraryModes.getModeOf(this);
        // The old stack is dropped first, so nothing stays saved unless a new stack is stored
        // below.
        LibraryModes.modeListeners.remove(modeId);
        if (modeId != 0) {
            List<ReflectiveCall> calls = new ArrayList<>();
            FragmentManager manager = getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                // Back-stack entries are looked up by name as a fragment tag; this works because
                // showFragment uses the class name for both.
                if (entry.getName() != null) {
                    Fragment fragment = manager.findFragmentByTag(entry.getName());
                    if (fragment instanceof BaseDJFragment) {
                        BaseDJFragment baseFragment = (BaseDJFragment) fragment;
                        calls.add(baseFragment.getPanel());
                    }
                }
            }
            // A stack is stored only if some back-stack fragment gave a call and a root library
            // page is found. AudioLibraryFragment is checked before AudioLibraryFragment2.
            if (!calls.isEmpty()) {
                BaseDJFragment fragment =
                        (BaseDJFragment) manager.findFragmentByTag(AudioLibraryFragment.class.getName());
                if (fragment == null) {
                    fragment =
                            (BaseDJFragment) manager.findFragmentByTag(AudioLibraryFragment2.class.getName());
                    if (fragment != null) {
                        // The root goes in at index 0 so initView replays it first, with replace
                        // rather than add.
                        calls.add(0, fragment.getPanel());
                        LibraryModes.modeListeners.put(modeId, calls);
                    }
                } else {
                    calls.add(0, fragment.getPanel());
                    LibraryModes.modeListeners.put(modeId, calls);
                }
            }
        }
        Intent intent = new Intent();
        // The caller reads the item from KEY_AUDIO_ITEM along with RESULT_OK.
        intent.putExtra("KEY_AUDIO_ITEM", audioItem);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The current page is hidden rather than removed, so it keeps its state and shows again
        // when the back stack pops.
        if (addToBackStack) {
            ActivityFragment currentFragment =
                    (ActivityFragment) getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // The class name is both the tag and the back-stack entry name; finishWithAudioItem
            // depends on this to find each page.
            transaction.add(R.id.audio_fragment_container, fragment, fragment.getClass().getName())
                    .addToBackStack(fragment.getClass().getName());
        } else {
            transaction.replace(R.id.audio_fragment_container, fragment, fragment.getClass().getName());
        }
        // Committing allowing state loss avoids an exception after state is saved, though such a
        // transaction may not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onSetupComplete() {
        // The runnable is posted to the view only when a content view exists.
        if (contentView != null) {
            contentView.post(new ActionRunnable(this, 4));
        }
    }

    @Override
    public final void onItemChanged(Object item) {
        super.onItemChanged(item);
        // A Span sets playerIndex to its start, unless its end equals this activity's hashCode.
        // For example, start 1 with some other end sets playerIndex to 1. The floating button is
        // then themed again.
        if (item instanceof Span) {
            int from = ((Span) item).start;
            int to = ((Span) item).end;
            if (hashCode() != to) {
                playerIndex = from;
            }
            View floatingButton = presenter.floatingButton;
            Utils.applyThemeToViewFromActivity(this, floatingButton);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_library;
    }

    @Override
    public final void onDestroy() {
        if (presenter != null) {
            AudioSelectionPanel selectionPanel = presenter.audioSelectionView;
            AudioPlaylistManager.getInstance().audioListeners.remove(selectionPanel);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a popup that belongs to this activity and is showing, and clears the static
        // reference, without leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && LibrarySelectPopup.shownPopup != null &&
                LibrarySelectPopup.shownPopup.activity == this && LibrarySelectPopup.shownPopup.isShowing()) {
            LibrarySelectPopup.shownPopup.dismiss();
            LibrarySelectPopup.shownPopup = null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // While blocked, every touch is consumed before any view sees it.
        if (touchBlocked) {
            return true;
        }
        // A press anywhere closes this activity's popup and is consumed, so the tap does not also
        // hit the views underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (LibrarySelectPopup.shownPopup != null && LibrarySelectPopup.shownPopup.activity == this &&
                    LibrarySelectPopup.shownPopup.isShowing()) {
                LibrarySelectPopup.shownPopup.dismiss();
                LibrarySelectPopup.shownPopup = null;
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // The order of back steps is: hide the selection panel, then go to the parent folder, then
        // leave. Each earlier step that acts ends the back press.
        if (presenter != null && presenter.audioSelectionView.isVisible()) {
            presenter.audioSelectionView.hide();
            return;
        }

        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        if (fragment instanceof AudioFolderFragment) {
            StorageBrowserPresenter presenter1 = ((AudioFolderFragment) fragment).presenter;
            if (presenter1 != null) {
                FolderNode currentNode = presenter1.currentNode;
                FolderNode parentNode = currentNode.parent;
                // Only at the top folder, where parent is null, does back go on to leave the
                // activity.
                if (parentNode != null) {
                    presenter1.load(parentNode, true);
                    return;
                }
            }
        }

        int modeId = LibraryModes.getModeOf(this);
        // Leaving by back discards any saved stack for this mode.
        LibraryModes.modeListeners.remove(modeId);
        if (!isSpecialMode()) {
            // Outside special mode the caller still gets RESULT_OK, but with no KEY_AUDIO_ITEM
            // extra, which tells it nothing was picked.
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }
}
