/*
 * Lets the user browse audio as a whole library list or a folder list, search it, and pick items,
 * then opens a merge, mix or convert screen depending on the integer type in the launching intent.
 * initView reads the type and wires the toolbar's two title layouts, which take turns being
 * visible. It then either shows a fresh library fragment or adopts whichever fragment the fragment
 * manager restored, replaying search mode if it was on. The selection itself lives in the shared
 * ClipboardEvents singleton's pendingItems, and onDataChanged copies ConvertCountEvent counts into
 * the bottom bar. showLibraryFragment and showFolderFragment swap the container and toggle the
 * sort and folder buttons, and onClick later reads that visibility to tell which list is showing.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.AudioFolder;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarConstraintLayout;

import java.util.ArrayList;

import app.mixer2.ClipboardEvents;
import app.mixer2.PlaybackManager;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import app.core.IntentBundleHolder;
import dj.music.mix.audio.effect.mixer.R;
import event.ConvertCountEvent;
import app.audiooutput.AudioListFragment;
import app.audiooutput.FolderListFragment;
import ringtone.menu.SortMenu;
import app.ui.action.RunnableTask;
import app.viewtag.ViewTagManager;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.StatusBarUtils;

public class AudioSelectActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public static final int DEFAULT_FLAG = 0x00000000;
    public final ArrayList selectedAudios = new ArrayList<>();
    public ImageView folderButton;
    /**
     * Null means the whole library rather than one folder; it is saved under "lastFolder" so it
     * survives recreation.
     */
    public AudioFolder currentFolder;
    /**
     * Mode taken from the intent's "type" extra, defaulting to 1. Types 1 and 4 hide the bottom
     * selection bar and get a transparent navigation bar, while 2, 3 and 5 each route the next
     * button to a different screen.
     */
    public int type = 1;
    public View searchTitleLayout;
    public EditText searchEdit;
    public TextView titleText;
    public ImageView searchClose;
    public ImageView sortButton;
    public TextView selectCountText;
    public TextView nextButton;
    public FolderListFragment folderFragment;
    public AudioListFragment audioFragment;
    public TranslucentBarConstraintLayout rootLayout;
    public View normalTitleLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select;
    }

    /**
     * Search mode is recorded only as the visibility of the search title layout, and the trimmed
     * keyword goes with it so initView can restore both.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lastFolder", currentFolder);
        outState.putBoolean("isSearchMode", searchTitleLayout.getVisibility() == View.VISIBLE);
        outState.putString("searchKeyword", EditTextUtils.getTrimmedText(searchEdit, true));
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        rootLayout = contentView.findViewById(R.id.root_layout);
        Intent intent = getIntent();
        // Falls back to the intent kept in IntentBundleHolder when the activity has none of its
        // own.
        if (intent == null) {
            intent = IntentBundleHolder.intent;
        }
        type = intent.getIntExtra("type", type);
        ViewTagManager.getInstance().getTagStore();
        rootLayout.setNavigationBarColor(getBarColor());

        StatusBarUtils.adjustViewHeightForStatusBar(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AudioSelectActivity.this.onBackPressed();
            }
        });

        normalTitleLayout = toolbar.findViewById(R.id.layout_title_normal);
        searchTitleLayout = toolbar.findViewById(R.id.layout_title_search);
        normalTitleLayout.findViewById(R.id.title_layout).setOnClickListener(this);
        titleText = normalTitleLayout.findViewById(R.id.title);
        sortButton = normalTitleLayout.findViewById(R.id.menu_sort);
        folderButton = normalTitleLayout.findViewById(R.id.menu_folder);
        normalTitleLayout.findViewById(R.id.menu_search).setOnClickListener(this);
        sortButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);

        searchEdit = searchTitleLayout.findViewById(R.id.search_edittext);
        searchClose = searchTitleLayout.findViewById(R.id.search_close);
        searchEdit.addTextChangedListener(this);
        searchClose.setOnClickListener(this);

        View bottomLayout = contentView.findViewById(R.id.bottom_layout);
        // The count and next button only matter for modes that pick several items, so types 1 and
        // 4 hide them.
        bottomLayout.setVisibility(type != 1 && type != 4 ? View.VISIBLE : View.GONE);
        selectCountText = bottomLayout.findViewById(R.id.select_count);
        selectCountText.setText(getString(R.string.select_file, 0));
        nextButton = bottomLayout.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // On a fresh start, every type except 4 empties the shared pending selection and
        // broadcasts a zero count so other listeners reset too. Type 4 keeps whatever was already
        // pending.
        if (savedInstanceState == null) {
            if (type != 4) {
                ClipboardEvents events = ClipboardEvents.getInstance();
                events.pendingItems.clear();
                events.notifyEvent(new ConvertCountEvent(0));
            }
            showLibraryFragment(null, null);
        } else {
            currentFolder = savedInstanceState.getParcelable("lastFolder");
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (fragment instanceof FolderListFragment) {
                showFolderFragment((FolderListFragment) fragment);
            } else if (fragment instanceof AudioListFragment) {
                showLibraryFragment((AudioListFragment) fragment, currentFolder);
                boolean isSearchMode = savedInstanceState.getBoolean("isSearchMode");
                if (isSearchMode) {
                    normalTitleLayout.setVisibility(View.GONE);
                    searchTitleLayout.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    KeyboardUtils.showKeyboard(searchEdit, this);
                    String keyword = savedInstanceState.getString("searchKeyword");
                    if (keyword != null) {
                        // The saved keyword is posted 250 ms later through RunnableTask instead of
                        // being set at once.
                        searchEdit.postDelayed(new RunnableTask(this, keyword, 0), 250L);
                    }
                }
            }
        }
        // Runs on both paths so the bottom bar matches the real pending count, which can be
        // non-zero for type 4 or after a restore.
        onDataChanged(new ConvertCountEvent(ClipboardEvents.getInstance().pendingItems.size()));
    }

    @Override
    public final int getBarColor() {
        // An ARGB value of 0 is fully transparent, and 0x10FFFFFF is white at alpha 0x10, out of
        // 0xFF.
        return type == 1 || type == 4 ? 0 : 0x10FFFFFF;
    }

    /**
     * A restored fragment is only adopted. Otherwise the cached folder fragment is reused with its
     * "type" argument refreshed, or one is created, and then it replaces the container. Hiding
     * sort and showing the folder button marks folder view for onClick.
     */
    public final void showFolderFragment(FolderListFragment fragment) {
        sortButton.setVisibility(View.GONE);
        folderButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.main_tab_folder);
        if (fragment != null) {
            folderFragment = fragment;
            return;
        }
        if (folderFragment == null) {
            FolderListFragment newFragment = new FolderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            newFragment.setArguments(bundle);
            folderFragment = newFragment;
        } else {
            Bundle bundle = folderFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("type", type);
            folderFragment.setArguments(bundle);
        }
        showFragment(folderFragment, false);
    }

    /**
     * commitNowAllowingStateLoss attaches the fragment before this returns and does not throw if
     * state was already saved.
     */
    public final void showFragment(BaseFragment fragment, boolean addToBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Mirrors showFolderFragment, but the argument bundle also carries "folder", where null means
     * the whole library. The title shows the folder path or the library label.
     */
    public final void showLibraryFragment(AudioListFragment fragment, AudioFolder currentFolder) {
        this.currentFolder = currentFolder;
        if (currentFolder != null) {
            titleText.setText(currentFolder.path);
        } else {
            titleText.setText(R.string.main_tab_library);
        }
        sortButton.setVisibility(View.VISIBLE);
        folderButton.setVisibility(View.GONE);

        if (fragment != null) {
            audioFragment = fragment;
            return;
        }
        if (audioFragment == null) {
            AudioListFragment newFragment = new AudioListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("folder", currentFolder);
            bundle.putInt("type", type);
            newFragment.setArguments(bundle);
            audioFragment = newFragment;
        } else {
            Bundle bundle = audioFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("type", type);
            bundle.putParcelable("folder", currentFolder);
            audioFragment.setArguments(bundle);
        }
        showFragment(audioFragment, false);
    }

    @Override
    public final void onDataChanged(Object data) {
        if (data instanceof ConvertCountEvent) {
            int selectSize = ((ConvertCountEvent) data).count;
            selectCountText.setText(getString(R.string.select_file, selectSize));
            // Type 5 enables next with one selected item, and every other type needs at least two.
            // For example, a count of 1 enables the button only for type 5.
            nextButton.setEnabled(selectSize > (type == 5 ? 0 : 1));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String keyword = s != null ? s.toString() : "";
        // Invisible rather than gone, so the close icon keeps its space in the search bar.
        searchClose.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
        if (audioFragment != null) {
            // A blank keyword clears the filter
            String filter = "".contentEquals(keyword.trim()) ? "" : keyword.toLowerCase();
            // Filtering only reaches the audio list. A non-blank keyword is lowercased but not
            // trimmed, so "rock " still needs the trailing space.
            audioFragment.adapter.filter(filter);
            audioFragment.refreshEmptyState();
        }
    }

    @Override
    public final void onBackPressed() {
        boolean isSearchMode = searchTitleLayout.getVisibility() == View.VISIBLE;
        if (isSearchMode) {
            searchEdit.setText("");
            normalTitleLayout.setVisibility(View.VISIBLE);
            searchTitleLayout.setVisibility(View.GONE);
            searchEdit.clearFocus();
            KeyboardUtils.hideKeyboard(searchEdit, this);
        } else {
            PlaybackManager.getInstance().pause();
            // While AudioMergeActivity.exitRequested is set, back does nothing if nothing is
            // pending. If items are pending, it clears the flag and reopens the merge screen
            // instead of closing this one.
            if (AudioMergeActivity.exitRequested.get()) {
                if (ClipboardEvents.getInstance().pendingItems.size() == 0) {
                    return;
                }
                AudioMergeActivity.exitRequested.set(false);
                startActivity(new Intent(AudioSelectActivity.this, AudioMergeActivity.class));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A visible folder button means the folder list is showing, so tapping the title switches
        // to the library and keeps the current folder. The other way it opens the folder list.
        if (id == R.id.title_layout) {
            if (folderButton.getVisibility() == View.VISIBLE) {
                showLibraryFragment(null, currentFolder);
            } else {
                showFolderFragment(null);
            }
        } else if (id == R.id.menu_sort) {
            new SortMenu(this, true).show2(v);
        } else if (id == R.id.menu_search) {
            // isDebounceElapsed guards against double taps. Search from folder view first switches
            // to the whole-library list, because afterTextChanged only filters the audio fragment.
            if (CommonUtils.isDebounceElapsed()) {
                if (folderButton.getVisibility() == View.VISIBLE) {
                    showLibraryFragment(null, null);
                }
                normalTitleLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, this);
            }
        } else if (id == R.id.menu_folder) {
            if (CommonUtils.isDebounceElapsed()) {
                AndroidUtil.start(this, FolderActivity.class);
            }
        } else if (id == R.id.next) {
            // Stops any preview before leaving for the next screen.
            if (PlaybackManager.getInstance().player.isPlaying()) {
                PlaybackManager.getInstance().stopPlayer();
            }
            // Type 2 opens the merge screen, needs at least one pending item and clears
            // exitRequested first.
            if (type == 2) {
                if (ClipboardEvents.getInstance().pendingItems.size() == 0) {
                    return;
                }
                AudioMergeActivity.exitRequested.set(false);
                startActivity(new Intent(AudioSelectActivity.this, AudioMergeActivity.class));
                return;
            } else if (type == 3) {
                // Type 3 passes a copy of the pending items to the mix screen as the "audioList"
                // extra.
                ArrayList list = new ArrayList<>(ClipboardEvents.getInstance().pendingItems);
                Intent intent = new Intent(this, AudioMixActivity.class);
                intent.putExtra("audioList", list);
                startActivity(intent);
                return;
            } else if (type == 5) {
                if (ClipboardEvents.getInstance().pendingItems.size() == 0) {
                    return;
                }
                startActivity(new Intent(AudioSelectActivity.this, AudioConvertActivity.class));
                return;
            }
        } else if (id == R.id.search_close) {
            // The first tap clears the text, and a second tap on the empty field leaves search
            // mode.
            Editable editable = searchEdit.getEditableText();
            if (TextUtils.isEmpty(editable)) {
                normalTitleLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                searchEdit.clearFocus();
                KeyboardUtils.hideKeyboard(searchEdit, this);
            } else {
                searchEdit.setText("");
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().stopPlayer();
        }
    }
}
