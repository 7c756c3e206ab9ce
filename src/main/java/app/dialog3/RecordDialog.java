/*
 * Asks whether to open the recording view, in a 360 dp wide dialog with a dark rounded background.
 * Both buttons close the dialog; only OK then calls AppConfig.viewRecord with the host activity.
 */
package app.dialog3;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mix.config.AppConfig;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.base2.ThemedDialogFragment;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

public class RecordDialog extends ThemedDialogFragment implements View.OnClickListener {

    @Override
    public final Drawable createBackground() {
        return DrawableFactory.createRoundRect(DensityUtil.dpToPx(this.activity, 12.0F), 0xff272a32);
    }

    @Override
    public final int getDialogWidth(Configuration configuration) {
        return DensityUtil.dpToPx(this.activity, 360.0F);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Clicks on any other id do nothing.
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            AppConfig.viewRecord(activity);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_view_record, container, false);
        View ok = view.findViewById(R.id.dialog_button_ok);
        View cancel = view.findViewById(R.id.dialog_button_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Both buttons share a 20 dp corner radius; the colors give OK an opaque fill and Cancel a
        // faint translucent one, each with its own ripple color.
        float v = DensityUtil.dpToPx(activity, 20.0F);
        ok.setBackground(DrawableFactory.createRippleRoundRect(v, 0xff00a8ff, 0x1a000000));
        cancel.setBackground(DrawableFactory.createRippleRoundRect(v, 0x14ffffff, 0x1affffff));
        return view;
    }
}
