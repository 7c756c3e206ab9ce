/*
 * Process-wide clipboard holding segments cut from one audio source, plus an optional finished
 * Audio. fill replaces the segments. paste either shows the stored Audio in a preview dialog or
 * hands a copy of the segments to RingtoneSaver as a preview request.
 */
package app.mixer2;

import android.os.Bundle;

import app.dialog.AudioPreviewDialog;
import audio.codec.AudioLoader;
import audio.codec.Segment;
import app.util3.ToastUtils;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class RingtoneClipboard
{
    public static RingtoneClipboard instance;

    /**
     * When set, paste shows this Audio instead of building a new preview; clear resets it.
     */
    public Audio pending;

    public final ArrayList items = new ArrayList();

    public static RingtoneClipboard getInstance()
    {
        if (instance == null)
        {
            synchronized (RingtoneClipboard.class)
            {
                if (instance == null)
                {
                    instance = new RingtoneClipboard();
                }
            }
        }
        return instance;
    }

    public final void clear()
    {
        this.pending = null;
        this.items.clear();
    }

    /**
     * Segments are built with the keep flag true. Each segment then records audioLoader as its own
     * loader, separate from the target loader that paste receives.
     */
    public final void fill(AudioLoader audioLoader, int startFrame, int endFrame, int fadeDuration)
    {
        clear();
        ArrayList arrayList = this.items;
        arrayList.addAll(app.score.AppUtils.buildSegments(audioLoader, startFrame, endFrame, fadeDuration, true));
        Iterator it = arrayList.iterator();
        while (it.hasNext())
        {
            ((Segment) it.next()).loader = audioLoader;
        }
    }

    public final void paste(BaseActivity activity, AudioLoader audioLoader, int position, int start, int end, String str)
    {
        // Checks run in order: missing target, empty clipboard, stored Audio. A save starts only
        // when all three pass.
        if (audioLoader == null)
        {
            ToastUtils.showToastRes(activity, R.string.invalid_file);
            return;
        }
        if (this.items.isEmpty())
        {
            ToastUtils.showToastRes(activity, R.string.clipboard_null);
            return;
        }
        Audio audio = this.pending;
        if (audio != null)
        {
            AudioPreviewDialog dialog = new AudioPreviewDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("audio", audio);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), null);
            return;
        }



        RingtoneSaver.PreviewRequest previewRequest = new RingtoneSaver.PreviewRequest();
        // A copy, so a later clear or fill leaves the queued request's segment list unchanged.
        previewRequest.segments = new ArrayList(this.items);
        previewRequest.loader = audioLoader;
        // Arguments shift by one field: position becomes start, start becomes end and end becomes
        // fadeLength. savePreview reads start and fadeLength, and output becomes the title that "
        // - clip" is appended to.
        previewRequest.start = position;
        previewRequest.end = start;
        previewRequest.fadeLength = end;
        previewRequest.output = str;
        RingtoneSaver.getInstance().save(activity, previewRequest);

    }
}
