/*
 * Hosts the audio library as tabbed pages: AppConfig.createLibraryFragments supplies the page
 * fragments and titles for the label in LibraryOptions, PageAdapter backs the pager, and the tab
 * layout mirrors the pager. The selected tab is persisted under "audio_page_index" in
 * LocalPreference and read back when the view is built again. Toolbar menu icons share one
 * AutoMixerClickListener, and Span messages retheme the tabs and switch the type icon.
 */
package app.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.view.CustomTabLayout;
import com.prisario.mix.view.CustomViewPager;

import app.adapter.PageAdapter;
import app.audio.BackgroundTask;
import util.DualList;
import app.ui.base2.ActivityFragment;
import app.consent.Utils;
import app.core.IntentBundleHolder;
import app.core.LocalPreference;
import app.effect.ui.DropDownClickListener;
import app.effect.ui.ReflectiveCall;
import app.events.Span;
import app.settings2.AutoMixerClickListener;
import app.ui.action.ClickHandler;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

public class AudioLibraryFragment extends BaseDJFragment implements TabLayout.OnTabSelectedListener {
    public CustomViewPager viewPager;
    public PageAdapter pagerAdapter;
    public CustomTabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public ImageView menuTypeView;
    public ImageView menuFolderView;
    public LibraryOptions libraryOptions;

    /**
     * Visibility values 0 and 8 are View.VISIBLE and View.GONE. An index of 0 or 1 shows the
     * matching type drawable, any other index hides the icon, and a null view is ignored.
     */
    public static void setMenuTypeIcon(ImageView menuTypeView, int i) {
        if (menuTypeView == null) {
            return;
        }
        if (i == 0) {
            menuTypeView.setVisibility(0);
            menuTypeView.setImageResource(R.drawable.vector_type_a);
        } else if (i == 1) {
            menuTypeView.setVisibility(0);
            menuTypeView.setImageResource(R.drawable.vector_type_b);
        } else {
            menuTypeView.setVisibility(8);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_library;
    }

    @Override
    public void onViewReady(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        if (!activity.isFullScreen()) {
            StatusBarUtils.adjustViewHeightForStatusBar(root.findViewById(R.id.status_bar_space));
        }
        // Without fragment arguments the options are read from IntentBundleHolder.bundle; a
        // missing parcelable falls back to an "Output" label with enabled false.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = IntentBundleHolder.bundle;
        }
        libraryOptions = (LibraryOptions) arguments.getParcelable("KEY_LIBRARY_OPTIONS");
        if (libraryOptions == null) {
            libraryOptions = new LibraryOptions("Output", false);
        }
        appBarLayout = (AppBarLayout) root.findViewById(R.id.appBar_layout);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickHandler(this, 5));

        View container = toolbar.findViewById(R.id.title_layout);

        View view = container.findViewById(R.id.library_select);
        ImageView imgFolder = (ImageView) view.findViewById(R.id.library_icon);
        TextView txtFolder = (TextView) view.findViewById(R.id.library_title);

        imgFolder.setImageResource(R.drawable.library_local);
        txtFolder.setText(R.string.local_tracks);
        view.setVisibility(0);

        // Builds a rounded ripple background with a thin stroke; the radius and stroke width are
        // converted from dp to pixels for the current density.
        view.setBackground(DrawableFactory.createRippleStroke(DensityUtil.dpToPx(activity, 4.0f),
                DensityUtil.dpToPx(activity, 1.0f), 654311423, -14803167, 872415231));

        view.setOnClickListener(new DropDownClickListener(activity, false, view));
        menuTypeView = (ImageView) container.findViewById(R.id.menu_select_type);
        View sortView = container.findViewById(R.id.menu_sort);
        View searchView = container.findViewById(R.id.menu_search);
        menuFolderView = (ImageView) container.findViewById(R.id.menu_folder);

        View more = container.findViewById(R.id.menu_more);
        View appWall = container.findViewById(R.id.menu_appwall);
        sortView.setVisibility(8);
        // At creation the folder shortcut shows only in landscape; onScreenModeChanged later
        // toggles it by full-screen state instead.
        menuFolderView.setVisibility(ScreenUtils.isContextLandscape(activity) ? 0 : 8);
        appWall.setVisibility(8);
        setMenuTypeIcon(menuTypeView, ((BaseDJMusicActivity) activity).playerIndex);
        AutoMixerClickListener listener = new AutoMixerClickListener(this, 1);
        menuTypeView.setOnClickListener(listener);
        searchView.setOnClickListener(listener);
        menuFolderView.setOnClickListener(listener);
        more.setOnClickListener(listener);
        tabLayout = (CustomTabLayout) root.findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) root.findViewById(R.id.view_pager);
        DualList<List<ActivityFragment>, List<String>> pair = AppConfig.createLibraryFragments(activity, libraryOptions.label);
        pagerAdapter = new PageAdapter(getChildFragmentManager(), pair.first, pair.second);
        viewPager.setAdapter(pagerAdapter);
        int pageIndex;
        // A first creation with enabled options resets the stored page to 0 and opens there; a
        // recreation, or disabled options, reopens the stored page, defaulting to 1 when none was
        // saved.
        if (savedInstanceState == null && libraryOptions.enabled) {
            LocalPreference.getInstance().setInt(0, "audio_page_index");
            pageIndex = 0;
        } else {
            pageIndex = LocalPreference.getInstance().getInt("audio_page_index", 1);
        }

        // The pager is positioned before the tabs are linked to it, and this fragment is added as
        // a tab listener only afterwards, so setting the starting page never reaches this
        // fragment's onTabSelected.
        viewPager.setCurrentItem(pageIndex, false);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        Utils.applyThemeToViewFromActivity(activity, tabLayout);
    }

    @Override
    public void onScreenModeChanged(boolean isFullScreen) {
        ImageView folderView = menuFolderView;
        if (folderView != null) {
            folderView.setVisibility(isFullScreen ? 0 : 8);
        }
    }

    @Override
    public void attachFabController(MainFabController mainFabController) {
        // Posting to the pager delays the controller setup until work already queued on the pager
        // has run; with no view yet, the controller is just reset.
        if (viewPager != null) {
            viewPager.post(new BackgroundTask(this, mainFabController, 5));
        } else {
            mainFabController.resetViews();
        }
    }

    @Override
    public ReflectiveCall getPanel() {
        // Captures the class and the current options as the ReflectiveCall arguments.
        return new ReflectiveCall(getClass(), new Object[]{libraryOptions});
    }

    @Override
    public void onItemChanged(Object message) {
        // span.start serves both as the theme index for the tabs and as the index setMenuTypeIcon
        // maps to an icon.
        if (message instanceof Span) {
            Span span = (Span) message;
            Utils.applyThemeToView(activity, span.start, tabLayout);
            setMenuTypeIcon(menuTypeView, span.start);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Storing the position means the next open that does not reset the page returns to this
        // tab.
        activity.onSetupComplete();
        LocalPreference.getInstance().setInt(tab.getPosition(), "audio_page_index");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
