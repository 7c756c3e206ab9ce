/*
 * Shows either a waiting panel or a cancel/retry panel for a reward ad, picked by the loading flag
 * given to newInstance. The retry callback does not travel in the arguments Bundle: newInstance
 * puts it into ObjectStore under "OnRewardRetryListener", and onCreateView takes it back out, so
 * newInstance has to run before the view is created. While loading, neither back nor an outside
 * touch cancels the dialog. Otherwise both do, and either button closes it, with retry also
 * calling the listener.
 */
package app.dialog3;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.ObjectStore;

import dj.music.mix.audio.effect.mixer.R;

public class AdLoadingDialog extends ThemedDialogFragment implements View.OnClickListener {
    public boolean loading;
    public RetryListener retryListener;

    public static AdLoadingDialog newInstance(boolean loading, RetryListener retryListener) {
        AdLoadingDialog dialog = new AdLoadingDialog();
        Bundle args = new Bundle();
        args.putBoolean("loading", loading);
        dialog.setArguments(args);
        ObjectStore.put(retryListener, "OnRewardRetryListener");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to the loading panel when there are no arguments or the key is missing.
        loading = true;
        if (args != null) {
            loading = args.getBoolean("loading", true);
        }
        this.retryListener = (RetryListener) ObjectStore.take("OnRewardRetryListener", true);
        View v = inflater.inflate(R.layout.dialog_ad_loading, container, false);
        View layout1 = v.findViewById(R.id.layout_1);
        View layout2 = v.findViewById(R.id.layout_2);
        if (loading) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            // Only the retry panel gets click handlers here; nothing in the loading panel is
            // wired.
            layout2.findViewById(R.id.cancel).setOnClickListener(this);
            layout2.findViewById(R.id.retry).setOnClickListener(this);
        }
        return v;
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dpToPx(this.activity, 16.0f));
        drawable.setColor(0xFF2D2F38);
        return drawable;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // Reads the flag that onCreateView sets, so it matches the panel shown once the view
        // exists.
        return !this.loading;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(!this.loading);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.retry) {
            dismissAllowingStateLoss();
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    public interface RetryListener {
        void onRetry();
    }

}
