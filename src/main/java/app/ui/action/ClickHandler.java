/*
 * A single click listener shared by several screens. type selects the action, and target is cast
 * to the class that action needs, so a mismatched pair fails with ClassCastException. Types 0 and
 * 3 press back, 2 finishes the gift screen, 4 posts work to the guide controller's handler and 5
 * sends the library fragment back. Any other value dismisses a bottom dialog. Type 1 runs an
 * advertising configuration check and shows its report.
 */
package app.ui.action;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.j_2;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.view.guide.GuideController;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.test.ActivityAdvTest;

import java.util.ArrayList;

import app.util3.ActivityTracker;
import app.util3.LogUtils;

import app.ads2.AdvConfigure;
import app.ads2.AdvManager;

import app.consent.Utils;

import app.ui.actions.SettingsHolder;

import app.ui.audio.AudioLibraryFragment;

import ui.dialog.BaseBottomDialog;

import app.flags.BitFlags;

import gift.GiftConfig;

public final class ClickHandler implements View.OnClickListener {

    public final int type;

    /**
     * The receiver of the action; its runtime class must match the branch that type selects.
     */
    public final Object target;

    public ClickHandler(Object target, int id) {
        this.type = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                int i = AudioOutputActivity.defaultType;
                ((AudioOutputActivity) obj).onBackPressed();
                return;
            case 1:
                ActivityAdvTest activityAdvTest = (ActivityAdvTest) obj;
                // The check runs only while the flipper is not on child 1; once the report is
                // shown, further clicks do nothing.
                if (activityAdvTest.viewFlipper.getDisplayedChild() != 1) {
                    SettingsHolder.getInstance().getClass();
                    StringBuilder sb = new StringBuilder();
                    Application application = ActivityTracker.getInstance().application;
                    GiftConfig popConfig = BitFlags.loadConfig(application, "pop.properties");
                    GiftConfig popGameConfig = BitFlags.loadConfig(application, "pop_game.properties");
                    // Each failed check below appends one line naming the file and key, so the
                    // report lists every failure rather than only the first.
                    if (!"https://connect.example/".equals(popConfig.baseUrl)) {
                        sb.append("pop.properties:BASE_URL错误\n");
                    }
                    if (!"https://cdn.example/".equals(popConfig.secondBaseUrl)) {
                        sb.append("pop.properties:SECOND_BASE_URL错误错误\n");
                    }
                    if (!"https://storage.example/".equals(popConfig.thirdBaseUrl)) {
                        sb.append("pop.properties:THIRD_BASE_URL错误\n");
                    }
                    // The game file must carry the same three fixed base addresses as the main
                    // file, plus its own list file name.
                    if (!"https://connect.example/".equals(popGameConfig.baseUrl)) {
                        sb.append("pop_game.properties:BASE_URL错误\n");
                    }
                    if (!"https://cdn.example/".equals(popGameConfig.secondBaseUrl)) {
                        sb.append("pop_game.properties:SECOND_BASE_URL错误错误\n");
                    }
                    if (!"https://storage.example/".equals(popGameConfig.thirdBaseUrl)) {
                        sb.append("pop_game.properties:THIRD_BASE_URL错误\n");
                    }
                    if (!"giftListGame.xml".equals(popGameConfig.listFileName)) {
                        sb.append("pop_game.properties:LIST_FILE_NAME错误\n");
                    }
                    // The game campaign source must equal the main one with "game" appended; for
                    // example, "promo" must be matched by "promogame". The two mediums must be
                    // identical.
                    if (!Utils.objectsEqual(popConfig.campaignSource + "game", popGameConfig.campaignSource)) {
                        sb.append("pop.properties:CAMPAIGN_SOURCE错误\n");
                    }
                    if (!Utils.objectsEqual(popConfig.campaignMedium, popGameConfig.campaignMedium)) {
                        sb.append("pop.properties:CAMPAIGN_MEDIUM错误\n");
                    }
                    // The main file's list, second and third file names must each begin with
                    // "giftAd".
                    if (!popConfig.listFileName.startsWith("giftAd")) {
                        sb.append("pop.properties:LIST_FILE_NAME 必须使用giftAdXxx.xml");
                    }
                    if (!popConfig.secondFileName.startsWith("giftAd")) {
                        sb.append("pop_game.properties:SECOND_FILE_NAME 必须使用giftAdXxx.xml");
                    }
                    if (!popConfig.thirdFileName.startsWith("giftAd")) {
                        sb.append("pop_game.properties:THIRD_FILE_NAME 必须使用giftAdXxx.xml");
                    }
                    // A blank line separates any configuration errors from the advertising
                    // differences that follow.
                    if (sb.length() != 0) {
                        sb.append("\n");
                    }
                    // A freshly built AdvConfigure is set against the one held by AdvManager. Both
                    // symmetricDifference calls write into the same info list, so status and
                    // remote config differences collect together.
                    AdvConfigure advConfigure = new AdvConfigure();
                    AdvConfigure remoteConfig = AdvManager.getInstance().getAdvConfigure2();
                    ArrayList<String> info = new ArrayList<>();
                    SettingsHolder.symmetricDifference(advConfigure.getAdsStatusInfo(), remoteConfig.getAdsStatusInfo(), info);
                    SettingsHolder.symmetricDifference(advConfigure.getRemoteConfigInfo(), remoteConfig.getRemoteConfigInfo(), info);
                    // Differences appear under one header, each on its own indented line; if there
                    // are none, nothing is added.
                    if (!info.isEmpty()) {
                        sb.append("广告配置差异参数:");
                        for (String item : info) {
                            sb.append("\n  ");
                            sb.append(item);
                        }
                    }
                    String message = sb.toString();
                    boolean debug = LogUtils.DEBUG;
                    activityAdvTest.resultText.setText(message);
                    // Switching to child 1 displays the report and blocks further runs through the
                    // check above.
                    activityAdvTest.viewFlipper.setDisplayedChild(1);
                    return;
                }
                return;
            case 2:
                int i2 = GiftActivity.defaultType;
                ((GiftActivity) obj).finish();
                return;
            case 3:
                int i3 = ActivityAudioItemSelect.DEFAULT_SELECTED_COUNT;
                ((ActivityAudioItemSelect) obj).onBackPressed();
                return;
            case 4:
                GuideController guideController = (GuideController) obj;
                // The guide work is posted to the controller's handler rather than run inside the
                // click.
                guideController.handler.post(new j_2(guideController, 5));
                return;
            case 5:
                ((AudioLibraryFragment) obj).goBack();
                return;
            // Every type outside 0 to 5 lands here, so the target of any unknown value is treated
            // as a bottom dialog.
            default:
                ((BaseBottomDialog) obj).dismiss();
                return;
        }
    }
}
