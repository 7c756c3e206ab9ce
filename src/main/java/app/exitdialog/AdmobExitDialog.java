/*
 * Exit dialog content that inflates an ad layout and, when the ad manager supplies a native ad
 * container for the placement, embeds that container at full width. Later getView calls hide or
 * show the ad poster according to the orientation flag.
 */
package app.exitdialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads2.AdvManager;
import app.util3.ViewUtils;

import com.prisario.mix.activity.HomeActivity;

import dj.music.mix.audio.effect.mixer.R;

public final class AdmobExitDialog extends BaseExitDialog {

    /**
     * Read only in createView, so it must be set before the first getView call builds and caches
     * the view.
     */
    public String placement;
    public View adView;

    public AdmobExitDialog(HomeActivity activity) {
        super(activity);
    }

    @Override
    public final View getView(boolean isHorizontal) {
        View root = super.getView(isHorizontal);
        // Null when no ad container was supplied, or when the container has no poster view with
        // that id.
        if (adView != null) {
            ViewUtils.setHidden(adView, isHorizontal);
        }
        return root;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        View root = inflater.inflate(R.layout.adv_exit_dialog_admob, null);
        View nativeAdContainer = AdvManager.getInstance().createExitNativeAdsContainer(placement);
        if (nativeAdContainer != null) {
            adView = nativeAdContainer.findViewById(R.id.admob_native_poster);
            ViewGroup container = root.findViewById(R.id.appwall_exit_admob_container);
            container.addView(nativeAdContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }
}
