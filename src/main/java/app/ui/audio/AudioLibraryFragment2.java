/*
 * Builds the online-tracks library screen: a toolbar with a library drop-down plus type, search,
 * folder and more buttons, and a tab strip over a pager with one OnlineAudioFragment per genre.
 * The selected tab is saved in LocalPreference under "audio_page_online_index" and restored when
 * the view is built. If AudioRepository already holds items, nothing is loaded. Otherwise a
 * LoaderConfig with an online loader, an asset loader, a version checker and an ActionCallback
 * built around the repository is submitted to TaskManager. Span events retheme the tabs and swap
 * the type icon to match the new player index.
 */
package app.ui.audio;

import app.score.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.view.CustomTabLayout;
import com.prisario.mix.view.CustomViewPager;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.adapter.PageAdapter;
import app.menu.MenuClickListener;
import app.effect.ui.DropDownClickListener;
import app.effect.ui.ReflectiveCall;
import app.events.Span;
import audio.AudioRepository;
import app.startup2.GenreIcons;
import app.audio.update.AudioDataLoader;
import app.audio.update.AudioVersionLoader;
import app.core.LocalPreference;
import app.util.CommonUtils;
import app.promo.ActionCallback;
import app.loader.LoaderConfig;
import app.loader.TaskManager;
import app.runnable.IndexedRunnable;
import app.ui.base2.ActivityFragment;
import app.consent.Utils;

public class AudioLibraryFragment2 extends BaseDJFragment implements TabLayout.OnTabSelectedListener {
    public CustomViewPager viewPager;
    public PageAdapter pagerAdapter;
    public CustomTabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public ImageView selectTypeIcon;
    public ImageView menuFolderIcon;

    /**
     * Player type 0 and 1 each show their own drawable, and any other value hides the icon; a null
     * view is ignored. Example: index 1 shows vector_type_b, while index 2 hides the icon.
     */
    public static void setTypeIcon(ImageView displayIcon, int audioType) {
        if (displayIcon == null) {
            return;
        }
        if (audioType == 0) {
            displayIcon.setVisibility(View.VISIBLE);
            displayIcon.setImageResource(R.drawable.vector_type_a);
        } else if (audioType == 1) {
            displayIcon.setVisibility(View.VISIBLE);
            displayIcon.setImageResource(R.drawable.vector_type_b);
        } else {
            displayIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio_library;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The status-bar spacer is resized only when the activity isn't full screen; in full
        // screen it keeps its layout height.
        if (!activity.isFullScreen())
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        appBarLayout = view.findViewById(R.id.appBar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar lookups below assume fragment_audio_library contains these ids; if one is
        // missing, findViewById returns null and the next call on it throws.
        toolbar.setNavigationOnClickListener(new ViewClickListener(this, 0));

        View titleView = toolbar.findViewById(R.id.title_layout);

        View librarySelect = titleView.findViewById(R.id.library_select);
        ImageView libraryIcon = librarySelect.findViewById(R.id.library_icon);
        TextView libraryTitle = librarySelect.findViewById(R.id.library_title);
        libraryIcon.setImageResource(R.drawable.library_online);
        libraryTitle.setText(R.string.online_tracks);
        librarySelect.setVisibility(View.VISIBLE);
        // Two dp sizes, 4 and 1, are converted to pixels for the current density, and the three
        // ints are packed ARGB colors passed unchanged.
        librarySelect.setBackground(DrawableFactory.createRippleStroke(DensityUtil.dp2px(activity, 4.0F),
                DensityUtil.dp2px(activity, 1.0F), 654311423, -14803167, 872415231));
        librarySelect.setOnClickListener(new DropDownClickListener(activity, true, librarySelect));

        selectTypeIcon = titleView.findViewById(R.id.menu_select_type);
        View sortIcon = titleView.findViewById(R.id.menu_sort);
        View searchIcon = titleView.findViewById(R.id.menu_search);
        menuFolderIcon = titleView.findViewById(R.id.menu_folder);
        View menuMore = titleView.findViewById(R.id.menu_more);
        View menuAppWall = titleView.findViewById(R.id.menu_appwall);

        // Sort and the app-wall entry are always hidden here. The folder button starts visible
        // only in landscape, and onScreenModeChanged toggles it later.
        sortIcon.setVisibility(View.GONE);
        menuFolderIcon.setVisibility(ScreenUtils.isContextLandscape(activity) ? View.VISIBLE : View.GONE);

        String projectRootDir = AppConfig.PROJECT_ROOT_DIR;
        menuAppWall.setVisibility(View.GONE);
        // The icon starts in step with the activity's current player index before any Span event
        // arrives.
        setTypeIcon(selectTypeIcon, ((BaseDJMusicActivity) activity).playerIndex);
        // A single MenuClickListener created with code 2 is shared by four buttons.
        MenuClickListener clickListener = new MenuClickListener(this, 2);
        selectTypeIcon.setOnClickListener(clickListener);
        searchIcon.setOnClickListener(clickListener);
        menuFolderIcon.setOnClickListener(clickListener);
        menuMore.setOnClickListener(clickListener);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        Context context = activity;
        // One page per genre, titled with the genre's upper-cased name
        ArrayList<ActivityFragment> pages = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // genres and genreNames are read with the same index, so genreNames must have at least as many
        // entries as genres.
        for (int i = 0; i < GenreIcons.genres.length; i++) {
            ActivityFragment fragment = new OnlineAudioFragment();
            Bundle arguments = new Bundle();
            // Each page receives its genre code only through the AUDIO_CATEGORY argument.
            arguments.putInt("AUDIO_CATEGORY", GenreIcons.genres[i].code);
            fragment.setArguments(arguments);
            pages.add(fragment);
            titles.add(context.getString(GenreIcons.genreNames[i]).toUpperCase());
        }
        pagerAdapter = new PageAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // Restores the last selected tab, defaulting to index 1 (the second genre) when nothing is
        // stored; false skips the scroll animation.
        viewPager.setCurrentItem(
                LocalPreference.getInstance().getPageLastIndex("audio_page_online_index", 1),
                false);

        // Creates one tab per adapter page from its title. The listener added next makes
        // onTabSelected store later selections.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        Utils.applyThemeToViewFromActivity(activity, tabLayout);

        // 数据加载
        AudioRepository repository = AudioRepository.getInstance();
        // Once the repository has items, no further load is queued, so the load below runs only
        // while it is empty.
        if (!repository.items.isEmpty()) {
            return;
        }
        // Because LoaderConfig is used raw, the loaders and callback assigned below are not
        // type-checked against each other.
        LoaderConfig config = new LoaderConfig<>();
        config.key = "onlineAudio";
        config.onlineSource = new AudioDataLoader(0);
        config.assetsSource = new AudioVersionLoader();
        config.versionChecker = new AppUtils();
        config.callback = new ActionCallback(repository, 2);
        config.prefs = new CommonUtils();
        TaskManager.getInstance().submitLoad(config);
    }

    @Override
    public final void onScreenModeChanged(boolean switchToFullScreen) {
        // onViewReady decides by orientation, but this shows the folder button whenever the screen
        // switches to full screen and hides it otherwise.
        menuFolderIcon.setVisibility(switchToFullScreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void attachFabController(MainFabController fabController) {
        // Before the view exists there is no pager to wait on, so the FAB controller is only
        // reset. Otherwise an IndexedRunnable with code 3 is posted to run on the pager's message
        // queue.
        if (viewPager != null) {
            viewPager.post(new IndexedRunnable(this, fabController, 3));
        } else {
            fabController.resetViews();
        }
    }

    @Override
    public final ReflectiveCall getPanel() {
        // Only the class is captured, with no arguments; the selected tab is kept in
        // LocalPreference instead.
        return new ReflectiveCall(getClass(), new Object[0]);
    }

    @Override
    public final void onItemChanged(Object event) {
        // A Span carries the new player index in its start field. For example, start 0 rethemes
        // the tabs and shows vector_type_a.
        if (event instanceof Span) {
            Span span = (Span) event;
            int index = span.start;
            Utils.applyThemeToView(activity, index, tabLayout);
            setTypeIcon(selectTypeIcon, index);
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Every selection notifies the activity and stores the position, so the next onViewReady
        // reopens the same genre tab.
        activity.onSetupComplete();
        LocalPreference.getInstance().setPageLastIndex(tab.getPosition(), "audio_page_online_index");
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }


}
