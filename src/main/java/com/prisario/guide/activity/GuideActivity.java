/*
 * Runs the onboarding pager and records that the guide has been seen. It sets up a full-screen
 * ViewPager2 with a GuidePagerAdapter. A page-change callback inserts one extra page the first
 * time a page is selected while the "ADMOB_NATIVE_ENTER" ad is ready. Finishing, whether by back
 * press or by a direct call to finishGuide, clears the "show_enter_guide" preference. Then either
 * an ActivityTask runs at once or an interstitial is loaded with that task attached.
 */
package com.prisario.guide.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.ads2.AdvManager;
import app.ads3.AdManager;
import app.adv.IntervalInterstitialController;
import app.core.FlagSetter;
import app.core.LocalPreference;
import pager.GuidePagerAdapter;
import task.ActivityTask;
import app.util3.StatusBarUtils;
import app.util3.WindowFlagHelper;

public class GuideActivity extends BaseActivity {
    public ViewPager2 viewPager;
    public GuidePagerAdapter adapter;
    /**
     * Becomes true after the first selection that finds the native ad ready; after that, the
     * callback skips both the ad check and the insertion.
     */
    public boolean pageAdded;

    private final class PageSelectedListener extends ViewPager2.OnPageChangeCallback {
        private PageSelectedListener() {
        }

        @Override
        public final void onPageSelected(int position) {
            GuidePagerAdapter nativeGuideAdapter;
            // Once the native ad is ready, add the extra guide page a single time
            if (!GuideActivity.this.pageAdded && AdvManager.getInstance().isAdReady("ADMOB_NATIVE_ENTER")) {
                nativeGuideAdapter = GuideActivity.this.adapter;
                // The extra page is inserted as the third only while the list holds exactly three
                // entries, so repeated calls never add a second copy.
                if (nativeGuideAdapter.pages.size() == 3) {
                    nativeGuideAdapter.pages.add(2, new Pair<>(Integer.valueOf((int) R.string.guide_title_3), Integer.valueOf((int) R.drawable.guide_03)));
                    nativeGuideAdapter.notifyItemInserted(2);
                }
                // Set even when the size check failed, so a list of any other length is never
                // revisited on later selections.
                GuideActivity.this.pageAdded = true;
                GuidePagerAdapter nativeGuideAdapter2 = GuideActivity.this.adapter;
                // Rebinds every page after the insert; for example, three pages become four and
                // positions 0..3 are all refreshed.
                nativeGuideAdapter2.notifyItemRangeChanged(0, nativeGuideAdapter2.pages.size());
            }
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that onViewCreated registered.
     */
    public final PageSelectedListener pageChangeListener = new PageSelectedListener();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_guide;
    }

    public final void finishGuide() {
        // Written before either branch, so the flag is stored whether the task runs now or after
        // the ad.
        LocalPreference.getInstance().putBoolean("show_enter_guide", false);
        ActivityTask hollowInterAd = new ActivityTask(this, 1);
        AdManager.onAppOpen();
        // The flag is read right after onAppOpen(); when set, no interstitial is requested and the
        // task runs synchronously.
        if (AdManager.appOpenCounted) {
            hollowInterAd.run();
            return;
        }
        AdvManager adsManager = AdvManager.getInstance();
        IntervalInterstitialController adListener = new IntervalInterstitialController(this);
        adListener.defaultInterval = 5;
        adListener.adHolder = new FlagSetter();
        adListener.firstInterval = 0;
        // The same task that the other branch runs directly is handed to the controller as its
        // closeCallback.
        adListener.closeCallback = hollowInterAd;
        adsManager.loadAd("ADMOB_INTERSTITIAL_FEATURES", adListener);
    }

    @Override
    public final void onBackPressed() {
        // Default back handling runs first, then the guide is finished, so leaving by back also
        // clears the preference.
        super.onBackPressed();
        finishGuide();
    }

    @Override
    public final void onDestroy() {
        ViewPager2 pager2 = this.viewPager;
        // The pager is null if onViewCreated never ran, so the unregister is skipped in that case.
        if (pager2 != null) {
            pager2.unregisterOnPageChangeCallback(this.pageChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setNavigationHidden(window.getDecorView(), true);
        }
        WindowFlagHelper.enableNotchDisplay(this);
        this.viewPager = (ViewPager2) view.findViewById(R.id.guide_pager);
        this.adapter = new GuidePagerAdapter(this, this.viewPager);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.registerOnPageChangeCallback(this.pageChangeListener);
        // The limit comes from the page count at this moment; a page inserted later by the
        // callback does not raise it.
        this.viewPager.setOffscreenPageLimit(this.adapter.pages.size());
    }
}
