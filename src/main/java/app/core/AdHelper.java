/*
 * Groups three ad-related entry points that share AdvManager and AdManager state. A launch intent
 * with the view, send or music player action sets the global hide-all-ads flag. Consent is
 * requested through the UMP SDK, with a debug geography and a test device added only in debug
 * builds, and the results are routed to a ConsentGate. Interstitials run through an interval
 * controller whose close callback carries on with the caller's action, except while the microphone
 * recorder is running, when the action runs at once.
 */
package app.core;

import io.StreamUtils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.prisario.mix.activity.HomeActivity;

import app.ads2.AdvManager;
import app.ads3.AdBlockFilter;
import app.ads3.AdManager;
import app.adv.IntervalInterstitialController;
import app.consent.ConsentGate;
import app.consent.ConsentUpdateListener;
import app.consent.ResultAdapter;
import app.effect.RecordManager;
import x9.MicRecorder;
import app.util3.LogUtils;

/**
 * 广告辅助类
 */
public final class AdHelper {

    /**
     * 处理启动Intent
     * - 对VIEW/SEND/MUSIC_PLAYER动作触发的启动设置免广告标志
     */
    public static void handleLaunchIntent(Intent intent) {
        // A null intent or any other action leaves the flag untouched; for example, a MAIN
        // launcher intent never hides ads.
        if (intent != null
                && (Intent.ACTION_VIEW.equals(intent.getAction())
                || Intent.ACTION_SEND.equals(intent.getAction())
                || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction()))) {
            AdvManager advManager = AdvManager.getInstance();
            advManager.getClass();
            final AdBlockFilter adRuleState = AdManager.adRuleState;
            if (!adRuleState.hideAllAds) {
                AdvManager.getInstance().getClass();
                // This method only sets the flag and never clears it, so a flag that is already
                // true stays true.
                adRuleState.hideAllAds = true;
            }
        }
    }

    /**
     * 请求UMP用户同意信息收集
     */
    public static void requestConsent(HomeActivity activity) {
        final boolean debug = LogUtils.DEBUG;
        StreamUtils callback = new StreamUtils();
        ConsentGate consentGate = new ConsentGate(callback);
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        // 构建请求参数
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Requests are marked as not coming from users under the age of consent.
        builder.setTagForUnderAgeOfConsent(false);
        if (debug) {
            if (debug) {
                // In the UMP SDK, debug geography 1 is the EEA setting, so debug builds are
                // treated as if in that region.
                ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(1);
                // ConsentDebugSettings 需要 test device ID（非 AdMob App ID）
                final String deviceHashedId = AdManager.getDeviceId(activity);
                debugBuilder.addTestDeviceHashedId(deviceHashedId);
                ConsentDebugSettings debugSettings = debugBuilder.build();
                builder.setConsentDebugSettings(debugSettings);
            }
        }

        ConsentRequestParameters params = builder.build();
        final ConsentUpdateListener updateListener = new ConsentUpdateListener(consentInfo, consentGate, activity);
        // The update listener receives the consent info, the gate and the activity for the success
        // path; failures go to a ResultAdapter built with the same gate and code 0.
        consentInfo.requestConsentInfoUpdate(activity, params, updateListener, new ResultAdapter(consentGate, 0));
    }

    /**
     * 显示插页广告后执行后续动作
     */
    public static void showInterstitialThen(final Activity activity, final Runnable afterAction) {
        MicRecorder mic = (MicRecorder) RecordManager.getInstance().getRecorder();
        // While recording is active, no ad is loaded; the show counter is still incremented and
        // the action runs synchronously.
        if (mic.running) {
            IntervalInterstitialController.showCount++;
            afterAction.run();
            return;
        }

        AdvManager advManager = AdvManager.getInstance();
        IntervalInterstitialController controller = new IntervalInterstitialController(activity);
        controller.firstInterval = 0;
        // The interval is 2 when AdManager.firstOpen is true and 3 otherwise, and firstInterval is
        // set to zero.
        controller.defaultInterval = (AdManager.firstOpen) ? 2 : 3;
        controller.closeCallback = afterAction;
        // afterAction is handed to the controller as its close callback instead of being run here.
        advManager.loadAd("ADMOB_INTERSTITIAL_FEATURES", controller);
    }

}
