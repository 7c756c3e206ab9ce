package androidx.viewpager2.adapter;

import app.player2.MusicPlayer;

/**
 * Merged task built as new c_2(owner, kind) (ViewPager2 has no such class). Kind 1 runs after a
 * MusicPlayer seek and posts one position reading, so its listeners see the new position.
 */
public final class c_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public c_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((MusicPlayer) owner).timer.postPosition();
                break;
            default:
                break;
        }
    }
}
