package androidx.activity;

import com.prisario.mix.activity.BeatMusicActivity;

/**
 * Merged task built as new j_2(owner, kind) (AndroidX has no such class). Kind 5 (owner the beat
 * music page) binds the beat grid again once it is laid out, so its cells take the size of the
 * current span count.
 */
public final class j_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public j_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ((BeatMusicActivity) owner).adapter.notifyDataSetChanged();
        }
    }
}
