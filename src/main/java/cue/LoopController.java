/*
 * Manages a repeating loop for one player. startLoop fixes a start position, derives an end from a
 * fader multiplier table and marks the loop active. onPosition, called back by the ProgressTimer,
 * seeks back to the start whenever the reported position reaches the end. stopLoop clears the
 * range, stepLoop moves to a neighbouring loop size, and every change is broadcast to
 * LoopListeners through dispatchLoopChange.
 */
package cue;

import app.settings2.CallbackDispatcher;

import app.startup2.FaderValues;

import app.effect.AudioPlayer;

import audio.player.ListenerList;
import audio.player.ProgressTimer;

public final class LoopController implements ProgressTimer.TimerListener {

    public interface LoopListener {
        void onLoopChanged(int playerIndex, LoopState loopState);
    }

    public final int index;

    public final androidx.viewpager2.widget.d_2 host;

    public final LoopState loopState;
    public final ProgressTimer ticker;
    public boolean tickerActive;

    public final ListenerList<LoopListener> listeners;

    /**
     * Maps a length to the largest of the 14 fader indices whose multiplier times 500 it reaches.
     * It returns -1 below 500 or when none match. For example, if index 5 has multiplier 2 and
     * every higher index has a threshold above 1200, a length of 1200 gives 5.
     */
    public static int indexForPosition(int position) {
        if (position < 500) return -1;
        for (int i = 13; i >= 0; --i) {
            if (position >= (FaderValues.faders[i].multiplier * 500f)) {
                return i;
            }
        }
        return -1;
    }

    public LoopController(int index, androidx.viewpager2.widget.d_2 host) {
        this.index = index;
        this.host = host;

        loopState = new LoopState();
        loopState.loopStart = -1;
        loopState.loopEnd = -1;
        // No range is set yet, and index 9 is the starting loop size that stepLoop moves from.
        loopState.loopIndex = 9;

        ticker = new ProgressTimer(15L, this);
        listeners = new ListenerList<>();
    }

    @Override
    public final int getPosition() {
        return host.a();
    }

    @Override
    public final void onPosition(int position) {
        final LoopState loopState = this.loopState;
        if (loopState.looping) {
            if (position >= loopState.loopEnd) {
                // Seeks back to loopStart once the position reaches or passes loopEnd.
                final AudioPlayer ap = (AudioPlayer) host.a;
                ap.seekTo(loopState.loopStart, false);
            }
        }
    }

    public final void dispatchLoopChange() {
        final CallbackDispatcher dispatcher = new CallbackDispatcher(this, 5);
        listeners.dispatch(dispatcher);
    }

    public final void stopLoop() {
        ticker.running = false;
        loopState.looping = false;
        loopState.loopStart = -1;
        loopState.loopEnd = -1;
        dispatchLoopChange();
    }

    public final void startLoop(int index) {
        final androidx.viewpager2.widget.d_2 host = this.host;
        final AudioPlayer ap = (AudioPlayer) host.a;
        // Does nothing unless the player reports it is active.
        if (!ap.isActive()) return;

        final LoopState loopState = this.loopState;
        // Requesting the running loop size again toggles the loop off.
        if (loopState.looping && loopState.loopIndex == index) {
            stopLoop();
            return;
        }

        if (index < 0 || index >= 14) return;

        final int startPosition;
        // loopStart is captured once and kept until stopLoop clears it, so changing the loop size
        // while looping keeps the same start and only moves the end.
        if (loopState.loopStart < 0) {
            loopState.loopStart = host.a();
        }
        startPosition = loopState.loopStart;

        // For example, a start of 1000 and a multiplier of 2 give an end of 2000. If that end is
        // not before getPosition2(), startLoop returns without looping, though a start it has just
        // captured stays set.
        final int endLoop = (int) (startPosition + (FaderValues.faders[index].multiplier * 500f));
        if (endLoop < ap.getPosition2()) {
            loopState.loopEnd = endLoop;
        } else {
            return;
        }

        loopState.loopIndex = index;
        loopState.looping = true;

        // The ticker is started only when tickerActive is set.
        if (tickerActive) {
            ticker.start();
        }

        dispatchLoopChange();
    }

    /**
     * Mode 0 steps to the next smaller index and mode 1 to the next larger one; other modes and
     * steps below 0 or above 13 are ignored.
     */
    public final void stepLoop(int mode) {
        final LoopState loopState = this.loopState;
        if (mode == 0) {
            final int newIndex = loopState.loopIndex - 1;
            if (newIndex >= 0) {
                startLoop(newIndex);
            }
        } else if (mode == 1) {
            final int newIndex = loopState.loopIndex + 1;
            if (newIndex < 14) {
                startLoop(newIndex);
            }
        }
    }

}
