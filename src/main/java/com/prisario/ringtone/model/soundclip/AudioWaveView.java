/*
 * Draws a scrollable, zoomable audio waveform with a time ruler, a playhead and two draggable clip
 * markers, and reports clip changes to the hosting AudioTrimActivity. Scroll, clip and play
 * positions are kept as time values and converted to pixels through the Waveform on every onDraw.
 * Touches go to the scale detector and then, when no pinch is in progress, to the gesture
 * detector. onDown picks a left-marker drag, a right-marker drag or a wave press by hit-testing
 * the marker bounds from the last draw. onScroll, onFling and computeScroll then move a marker or
 * pan, and a quick release seeks or pastes. While playing, onDraw reads the player position,
 * recentres the view and invalidates itself to keep animating.
 */
package com.prisario.ringtone.model.soundclip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.prisario.ringtone.activity.AudioTrimActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.graphics.GeometryUtils;
import app.mixer2.RingtoneClipboard;
import app.support.SettingsPrefs;
import app.util3.DensityUtil;
import app.util3.StateDrawableFactory;

import audio.codec.AudioLoader;
import audio.codec.Waveform;

public class AudioWaveView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Colours used in onDraw; the constructor sets the same literal values directly on the paints.
     */
    public final int textColor = -1;
    public final int waveColor = -16711688;
    public final int dimWaveColor = 637534208;
    public final int playheadColor = -256;
    public final int clipEdgeColor = -1;
    public final int shadeColor = 855638016;
    /**
     * Extra space below the font height for the ruler baseline; the constructor replaces it with a
     * density-scaled value.
     */
    public int textPadding = 2;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final Paint textPaint;
    public final Paint playheadPaint;
    public final Paint waveformPaint;
    public final Paint clipPaint;
    /**
     * Holds zoom level and bar heights and converts between times and pixels; every position below
     * goes through it.
     */
    public final Waveform waveData;
    /**
     * These three defaults are overwritten with dp values in the constructor; markerOffset is also
     * the clip-edge stroke width, and half of it shifts the markers outward.
     */
    public int markerOffset = 1;
    public int markerTop = 30;
    public int markerSize = 30;
    /**
     * Cached at the start of each onDraw and read by drawPlayheadLine and drawWaveform, so those
     * helpers assume a draw is in progress.
     */
    public int paddingTop;
    public int paddingBottom;
    public int viewWidth;
    public int waveHeight;
    /**
     * Gesture flags set in onDown, read by onScroll, onFling and the release handling, and cleared
     * again in onSingleTapUp.
     */
    public boolean touching;
    public boolean draggingLeftClip;
    public boolean draggingRightClip;
    public boolean tapInWave;
    public boolean flinging;
    /**
     * Time of a press on the wave; a release within 230 ms of it counts as a tap.
     */
    public long tapStartTime = -1L;
    public float lastScaleFactor = 0.0f;
    /**
     * Pixel values recomputed each draw; the clip values are measured from the view's left edge,
     * not from the audio start.
     */
    public float scrollPixelX;
    public float leftClipPx;
    public float rightClipPx;
    /**
     * Time positions; rightClip defaults to the same 15000 cap that resetClip applies.
     */
    public int leftClip;
    public int rightClip = 15000;
    public int playPosition;
    public boolean playing;
    /**
     * Time shown at the view's left edge; kept within 0..scaledLength.
     */
    public int scrollOffset;
    public final OverScroller scroller;
    public OnWaveListener waveListener;
    public final Drawable leftMarker;
    public final Drawable rightMarker;
    /**
     * Rebuilt in every onDraw; the two marker rects are what onDown hit-tests, so touches follow
     * the last frame drawn.
     */
    public final Rect waveBounds = new Rect();
    public final Rect leftShadeRect = new Rect();
    public final Rect selectionRect = new Rect();
    public final Rect rightShadeRect = new Rect();
    public final Rect leftMarkerBounds = new Rect();
    public final Rect rightMarkerBounds = new Rect();
    /**
     * True dims the waveform and shades outside the selection; false dims and shades the selection
     * itself.
     */
    public boolean clipMiddle = true;
    /**
     * The guide first pulses the left marker; guideLeftVisible says whether the pulse is still on
     * the left one.
     */
    public boolean showGuide = false;
    public boolean guideLeftVisible = false;
    public ValueAnimator fadeAnimator;

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are converted from dp or sp once here so drawing works in pixels.
     */
    public AudioWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textPadding = DensityUtil.dp2px(context, 2);
        int playheadStrokeWidth = DensityUtil.dp2px(context, 1);
        this.markerOffset = DensityUtil.dp2px(context, 1);
        this.markerTop = DensityUtil.dp2px(context, 30);
        this.markerSize = DensityUtil.dp2px(context, 30);
        this.leftMarker = getResources().getDrawable(R.drawable.marker_left);
        this.rightMarker = getResources().getDrawable(R.drawable.marker_right);
        // The right marker starts in the pressed-enabled state and the left in the empty state.
        setMarkerStates(false, true);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        this.textPaint.setColor(-1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.playheadPaint = new Paint();
        this.playheadPaint.setAntiAlias(false);
        this.playheadPaint.setColor(-256);
        this.playheadPaint.setStrokeWidth((float) playheadStrokeWidth);
        this.playheadPaint.setStyle(Paint.Style.FILL);
        this.waveformPaint = new Paint();
        this.waveformPaint.setAntiAlias(false);
        this.waveformPaint.setColor(-16711688);
        this.waveformPaint.setStrokeWidth(1.0f);
        this.waveformPaint.setStyle(Paint.Style.FILL);
        this.clipPaint = new Paint();
        this.clipPaint.setAntiAlias(false);
        this.clipPaint.setColor(-1);
        this.clipPaint.setStrokeWidth((float) this.markerOffset);
        this.clipPaint.setStyle(Paint.Style.FILL);
        // The waveform starts at zoom level 3; zoomIn and zoomOut step it from there.
        Waveform waveform = new Waveform();
        waveform.zoomLevel = 3;
        this.waveData = waveform;
        this.scroller = new OverScroller(context);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.gestureDetector = new GestureDetector(context, this);
        // With long press off, a held press on a marker still receives onScroll events when the
        // finger later moves.
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Width inside horizontal padding; half of it is the centre point used for following the
     * playhead.
     */
    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Skips the drawable unless the rect strictly overlaps waveBounds or lies inside it, so a
     * marker only touching the wave area's edge is not drawn.
     */
    public final void drawMarker(Canvas canvas, Drawable drawable, Rect rect) {
        if (drawable != null && ((waveBounds.left < rect.right && rect.left < waveBounds.right && waveBounds.top < rect.bottom && rect.top < waveBounds.bottom) || waveBounds.contains(rect))) {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }
    }

    /**
     * Lines outside 0..viewWidth are skipped; viewWidth comes from the current onDraw.
     */
    public final void drawPlayheadLine(Canvas canvas, Paint paint, float x) {
        if (x >= 0.0f && x <= ((float) this.viewWidth)) {
            canvas.drawLine(x, 0.0f, x, (float) getHeight(), paint);
        }
    }

    /**
     * Draws one vertical bar per index in [fromX, toX] limited to [clipFrom, clipTo] and to the
     * array. Each bar is 0.9 of waveHeight times its height value, at least 1 px, centred
     * vertically by GeometryUtils.centerStart. Its x is index times pixelsPerSample minus
     * scrollPixelX, e.g. index 310, factor 1, scroll 300 gives x 10.
     */
    public final void drawWaveform(Canvas canvas, Paint paint, float[] heights, float pixelsPerSample, int fromX, int toX, int clipFrom, int clipTo) {
        // Returns without drawing when the requested range and the clip range do not overlap.
        if (fromX <= toX && fromX <= clipTo && toX >= clipFrom) {
            int start = fromX < clipFrom ? clipFrom : fromX;
            if (toX > clipTo) {
                toX = clipTo;
            }
            if (start <= toX) {
                // The loop also stops at negative or out-of-array indices, so callers may pass
                // unclamped ends.
                for (int index = start; index >= 0 && index < heights.length && index <= toX; index++) {
                    // Example: waveHeight 200 and value 0.5 give a 90 px bar; a value of 0 still
                    // draws 1 px.
                    float barHeight = Math.max(1.0f, this.waveHeight * heights[index] * 0.9f);
                    float xPos = (((float) index) * pixelsPerSample) - this.scrollPixelX;
                    float top = GeometryUtils.centerStart(this.waveHeight, barHeight, 2.0f, this.paddingTop);
                    canvas.drawLine(xPos, top, xPos, top + barHeight, paint);
                }
            }
        }
    }

    @Override
    public final void computeScroll() {
        // The scroller runs in pixels; its x is converted back to time and clamped to
        // 0..scaledLength, then invalidate asks for the next frame until the animation ends.
        if (this.scroller.computeScrollOffset()) {
            float currX = this.scroller.getCurrX();
            scrollOffset = Math.max(0, Math.min(this.waveData.secondsToPixels(currX), this.waveData.scaledLength));
            invalidate();
        }
    }

    /**
     * Largest pixel scroll allowed: full audio width minus half the view width, so the end can
     * reach the centre. Example: audio 3000 px and view 1000 px give 2500; audio of 500 px or less
     * gives 0.
     */
    public final float getScrollOffset(int scaledLength) {
        float halfWidth = getViewWidth() >> 1;
        float maxPx = waveData.secondsAt(scaledLength);

        if (maxPx <= halfWidth) {
            return 0.0F;
        } else {
            return maxPx - halfWidth;
        }
    }

    /**
     * With reset true the selection becomes 0..min(length, 15000), e.g. 0..9000 for length 9000.
     * Otherwise the existing ends are clamped so leftClip <= rightClip <= length. The play
     * position returns to 0 and the view heads back to the start. Both ends are then reported as
     * user changes.
     */
    public final void resetClip(boolean reset) {
        int length = waveData.scaledLength;
        playPosition = 0;
        if (reset) {
            leftClip = 0;
            rightClip = Math.min(length, 15000);
        } else {
            if (leftClip > length) {
                leftClip = length;
            }
            rightClip = Math.max(leftClip, Math.min(length, rightClip));
        }
        ensureVisible(0);
        // The listener is cast to AudioTrimActivity, so any other listener type fails here.
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyStartTime(leftClip, true);
            ((AudioTrimActivity) waveListener).applyEndTime(rightClip, true);
        }
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    // Scrolls only when the position is near or beyond the visible edges
    public final void ensureVisible(int position) {
        // visibleTime is the time the view width spans; a position counts as visible when it is at
        // least 1000 past the left edge and 1000 before the right edge. Example: scrollOffset 5000
        // and span 10000 leave 7000 alone but scroll for 5500.
        float width = getViewWidth();
        int visibleTime = waveData.secondsToPixels(width);
        int offset = position - scrollOffset;
        if (offset >= 1000 && offset < visibleTime - 1000) {
            return;
        }
        smoothScrollTo(position);
    }

    /**
     * Active markers get the pressed-enabled state and others the empty state, so the drawables
     * can show which one is grabbed.
     */
    public final void setMarkerStates(boolean leftActive, boolean rightActive) {
        int[] normalState = StateDrawableFactory.EMPTY_STATE_SET;
        int[] activeState = StateDrawableFactory.STATE_PRESSED_ENABLED;
        if (leftMarker != null) {
            leftMarker.setState(leftActive ? activeState : normalState);
        }
        if (rightMarker != null) {
            rightMarker.setState(rightActive ? activeState : normalState);
        }
    }

    /**
     * Clamps into 0..rightClip. The view scrolls only when not playing, because playback drives
     * the scroll itself. The activity is notified either way.
     */
    public final void setLeftClipPosition(int position, boolean fromUser) {
        leftClip = Math.max(0, Math.min(position, rightClip));
        if (!playing) {
            ensureVisible(leftClip);
            postInvalidate();
        }
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyStartTime(leftClip, fromUser);
        }
    }

    /**
     * Clamps into leftClip..duration, so the right clip can never pass the left one.
     */
    public final void setRightClipPosition(int position, boolean fromUser) {
        rightClip = Math.max(leftClip, Math.min(position, getDuration()));
        if (!playing) {
            ensureVisible(rightClip);
            postInvalidate();
        }
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyEndTime(rightClip, fromUser);
        }
    }

    /**
     * Pulses the chosen marker's alpha from 0 to 255 and back, 500 ms each way, until cancelled.
     * This overwrites fadeAnimator without cancelling the old one, and the callers in this class
     * cancel it first.
     */
    public final void startGuideAnimation(boolean left) {
        fadeAnimator = ValueAnimator.ofInt(0, 255);
        fadeAnimator.setDuration(500L);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.addUpdateListener(animation -> {
            int alpha = (Integer) animation.getAnimatedValue();
            if (left) {
                leftMarker.setAlpha(alpha);
            } else {
                rightMarker.setAlpha(alpha);
            }
            invalidate();
        });
        fadeAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Clearing the rects first means that with no data the marker hit tests in onDown find
        // nothing.
        leftShadeRect.setEmpty();
        selectionRect.setEmpty();
        rightShadeRect.setEmpty();
        leftMarkerBounds.setEmpty();
        rightMarkerBounds.setEmpty();
        canvas.drawColor(Color.TRANSPARENT);
        final Waveform waveform = waveData;
        if (waveform.hasData()) {
            // Converts times to pixels; clip pixels are then taken relative to the visible left
            // edge.
            scrollPixelX = waveform.secondsAt(scrollOffset);
            leftClipPx = waveform.secondsAt(leftClip) - scrollPixelX;
            rightClipPx = waveform.secondsAt(rightClip) - scrollPixelX;
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            viewWidth = getWidth();
            waveHeight = getHeight() - paddingTop - paddingBottom;
            waveBounds.set(0, paddingTop, viewWidth, waveHeight);
            final Paint paint = waveformPaint;
            float[] heights = waveform.smoothed;
            paint.setColor(waveColor);
            int startPixel = scrollOffset;
            // The factor is fixed at 1, one bar per pixel column, so the rounding-up divisions
            // below reduce to plain truncation.
            float pixelsPerSample = 1.0f;
            int startSample = -1;
            if (heights != null && heights.length != 0) {
                // First bar index is scrollOffset divided by the waveform's pixelsPerSecond,
                // clamped into the array; it stays -1 when there are no heights.
                startSample = Math.max(0, Math.min((int) (((float) startPixel) / waveform.pixelsPerSecond()), heights.length - 1));
            }
            // Covers the view width past the start, e.g. start 100 and width 1080 give 1180, then
            // clamped to the last index.
            int endSample = ((int) ((((float) viewWidth) + pixelsPerSample - 1.0f) / pixelsPerSample)) + startSample;
            if (startSample <= 0) {
                startSample = 0;
            }
            if (endSample >= heights.length - 1) {
                endSample = heights.length - 1;
            }
            // Clip edges as column counts from the visible left edge.
            int clipLeftIdx = ((int) ((leftClipPx + pixelsPerSample - 1.0f) / pixelsPerSample));
            int clipRightIdx = ((int) ((rightClipPx + pixelsPerSample - 1.0f) / pixelsPerSample));
            // The two outer parts are drawn in one colour and the inside in the other; which part
            // is dimmed follows clipMiddle.
            if (clipMiddle) {
                paint.setColor(dimWaveColor);
            } else {
                paint.setColor(waveColor);
            }
            // Example: start 100, left clip 50 px and right clip 300 px give outer ranges 100..150
            // and 400..end, and inside 151..399; the boundary columns belong to the outer passes.
            int leftEnd = clipLeftIdx + startSample;
            drawWaveform(canvas, paint, heights, pixelsPerSample, startSample, leftEnd, startSample, endSample);
            int rightStart = startSample + clipRightIdx;
            drawWaveform(canvas, paint, heights, pixelsPerSample, rightStart, endSample, startSample, endSample);
            if (clipMiddle) {
                paint.setColor(waveColor);
            } else {
                paint.setColor(dimWaveColor);
            }
            drawWaveform(canvas, paint, heights, pixelsPerSample, leftEnd + 1, rightStart - 1, startSample, endSample);
            final Paint tp = textPaint;
            tp.setColor(textColor);
            // Ruler ticks every 140 px; a tick's time is its index times 140 times
            // pixelsPerSecond.
            final int intervalPixels = 140;
            final float secondsPerTick = 140.0f * waveform.pixelsPerSecond();
            final Paint.FontMetrics fm = tp.getFontMetrics();
            // Baseline sits one full font height plus textPadding below the top padding.
            final int maxTextH = (int) Math.ceil(fm.descent - fm.ascent) + textPadding;
            final float baselineY = paddingTop + maxTextH;
            // The loop starts one tick early so a label partly scrolled off the left still draws.
            // Example: scrollPixelX 300 gives firstTick 2, so tick 1 is drawn at x -160.
            int firstTick = (int) (scrollPixelX / intervalPixels);
            int lastTick = (viewWidth + intervalPixels - 1) / intervalPixels + firstTick;
            for (int i = firstTick - 1; i <= lastTick; ++i) {
                float x = i * intervalPixels - scrollPixelX;
                // Ticks left of the audio start get an empty label.
                String label = "";
                if (i >= 0) {
                    // Formats the tick time as zero-padded mm:ss, e.g. 75000 becomes 01:15; 100
                    // minutes or more just show more digits.
                    final int ms = (int) ((float) i * secondsPerTick);
                    final int totalSec = ms / 1000;
                    final int min = totalSec / 60;
                    final int sec = totalSec % 60;
                    final StringBuffer tb = new StringBuffer();
                    if (min < 10) {
                        tb.append("0");
                    }
                    tb.append(min).append(":");
                    if (sec < 10) {
                        tb.append("0");
                    }
                    tb.append(sec);
                    label = tb.toString();
                    // keep the first label fully inside the view
                    if (ms == 0) {
                        // Centred text at x 0 would be half cut off, so it shifts right by half
                        // the label width plus 1 px.
                        x = tp.measureText(label) / 2 + 1 + x;
                    }
                }
                canvas.drawText(label, x, baselineY, tp);
            }
            boolean scrollerIsFling = false;
            if (playing) {
                // Reads the live position from the activity's player, so playing requires an
                // AudioTrimActivity listener.
                playPosition = ((AudioTrimActivity) waveListener).player.getCurrentPosition();
                scrollerIsFling = !scroller.isFinished();
                // Recentring is skipped while a finger is down or any scroller animation runs, so
                // user scrolling is not overridden.
                if (!touching && scroller.isFinished() && playPosition > 0) {
                    // keep the playhead centred while playing
                    int offset = playPosition - (waveform.secondsToPixels(getViewWidth() >> 1) + scrollOffset);
                    float startTime = waveform.secondsAt(Math.abs(offset));
                    if (offset < 0) {
                        startTime = -startTime;
                    }
                    float currentPx = waveform.secondsAt(scrollOffset);
                    float maxScroll = getScrollOffset(waveform.scaledLength);
                    float distance = Math.max(0.0F, Math.min(startTime + currentPx, maxScroll)) - currentPx;
                    if (distance != 0.0F) {
                        this.scroller.startScroll((int) currentPx, 0, (int) distance, 0, 0);
                    }
                }
            }

            float markerX;
            // The playhead is drawn at its true x near the audio start (before half a view width),
            // while touching, when stopped or while animating; otherwise it is pinned at the
            // centre, where recentring keeps it.
            boolean scrollerIsFling1 = waveform.secondsAt(playPosition) < (getViewWidth() >> 1) || touching;
            if (scrollerIsFling1 || !playing || scrollerIsFling) {
                markerX = waveform.secondsAt(playPosition) - scrollPixelX;
            } else {
                markerX = getViewWidth() >> 1;
            }
            playheadPaint.setColor(playheadColor);
            drawPlayheadLine(canvas, playheadPaint, markerX);
            // Casting to int truncates the clip x values so the shade rects and edge lines share
            // whole pixels.
            int leftX = (int) leftClipPx;
            int rightX = (int) rightClipPx;
            clipPaint.setColor(shadeColor);
            if (clipMiddle) {
                leftShadeRect.set(0, 0, leftX, getHeight());
                rightShadeRect.set(rightX, 0, viewWidth, getHeight());
                canvas.drawRect(leftShadeRect, clipPaint);
                canvas.drawRect(rightShadeRect, clipPaint);
            } else {
                selectionRect.set(leftX, 0, rightX, getHeight());
                canvas.drawRect(selectionRect, clipPaint);
            }
            clipPaint.setColor(clipEdgeColor);
            drawPlayheadLine(canvas, clipPaint, leftX);
            drawPlayheadLine(canvas, clipPaint, rightX);

            int markerH = markerSize;
            int topY = markerTop;
            // The left marker hangs right of its edge at markerTop; the right marker hangs left of
            // its edge, ending markerTop above the wave area's bottom. Example: markerTop 30, size
            // 30, paddingTop 0 and waveHeight 300 place it at y 240..270.
            leftMarkerBounds.set(leftX, topY, leftX + markerH, topY + markerH);
            int bottomY = waveHeight + paddingTop - topY;
            rightMarkerBounds.set(rightX - markerH, bottomY - markerH, rightX, bottomY);

            // Moves each marker outward by half the edge stroke so it lines up with the outer side
            // of its line.
            int adjust = markerOffset >> 1;
            leftMarkerBounds.offset(-adjust, 0);
            rightMarkerBounds.offset(adjust, 0);
            drawMarker(canvas, leftMarker, leftMarkerBounds);
            drawMarker(canvas, rightMarker, rightMarkerBounds);

            // Self-invalidation keeps the playhead moving until setPlaying(false).
            if (playing) {
                invalidate();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Release handling runs before the detectors see ACTION_UP, so the tap check still sees
        // tapInWave before onSingleTapUp clears it.
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Ending a marker drag scrolls to that marker when stopped and tells the activity
            // which side was moved.
            if (draggingLeftClip) {
                if (!playing) {
                    smoothScrollTo(leftClip);
                }
                if (waveListener != null) {
                    ((AudioTrimActivity) waveListener).resetPlayState(true);
                }
            }
            if (draggingRightClip) {
                if (!playing) {
                    smoothScrollTo(rightClip);
                }
                if (waveListener != null) {
                    ((AudioTrimActivity) waveListener).resetPlayState(false);
                }
            }
            Waveform waveform = waveData;
            // Only a press that began on the wave, never became a pan and lasted under 230 ms
            // counts as a tap.
            if (waveform.hasData() && tapInWave && !flinging) {
                long now = System.currentTimeMillis();
                if (now - tapStartTime < 230) {
                    float startTime = waveform.secondsAt(scrollOffset);
                    // The tap's time is the pixel of the visible left edge plus the touch x,
                    // converted back; e.g. edge 500 px and x 120 give the time at 620 px.
                    float offsetTime = event.getX() + startTime;
                    int time = waveform.secondsToPixels(offsetTime);
                    invalidate();
                    // Taps past the end of the audio are ignored.
                    if (waveListener != null && time >= 0 && time <= waveform.scaledLength) {
                        AudioTrimActivity activity = (AudioTrimActivity) waveListener;
                        // In activity mode 3 the clipboard is pasted at the tapped time using the
                        // current selection; otherwise the player seeks there.
                        if (activity.modeView.getCurrentMode() == 3) {
                            RingtoneClipboard.getInstance().paste(activity, activity.waveView.getSoundFile(), time, activity.waveView.getLeftClipPosition(), activity.waveView.getRightClipPosition(), activity.originalAudio.path);
                        } else {
                            activity.player.seekTo(time);
                            if (!activity.player.isPlaying()) {
                                activity.player.onPause();
                            }
                        }
                    }
                }
            }
        }
        // The scale detector always sees the event; the gesture detector only does when no pinch
        // is active, so a pinch does not also pan.
        boolean scaleResult = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            return gestureDetector.onTouchEvent(event);
        }
        return scaleResult;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Any running fling or smooth scroll stops as soon as a finger lands.
        scroller.abortAnimation();
        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        touching = true;
        tapInWave = false;
        flinging = false;
        draggingLeftClip = false;
        draggingRightClip = false;

        // The left marker is tested first, so where the two bounds overlap the left marker wins.
        if (leftMarkerBounds.contains(touchX, touchY)) {
            draggingLeftClip = true;
            setMarkerStates(true, false);
            // Grabbing the left marker during the left pulse moves the pulse to the right marker.
            if (showGuide && guideLeftVisible) {
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                    fadeAnimator = null;
                }
                guideLeftVisible = false;
                leftMarker.setAlpha(255);
                startGuideAnimation(false);
            } else {
                invalidate();
            }
        } else if (rightMarkerBounds.contains(touchX, touchY)) {
            draggingRightClip = true;
            setMarkerStates(false, true);
            // Grabbing the right marker during its pulse ends the guide and saves key_clip_guide
            // as false.
            if (showGuide && !guideLeftVisible) {
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                    fadeAnimator = null;
                }
                rightMarker.setAlpha(255);
                showGuide = false;
                SettingsPrefs.getInstance().putBoolean("key_clip_guide", false);
            }
            invalidate();
        } else {
            tapInWave = true;
            tapStartTime = System.currentTimeMillis();
        }
        // Returning false when disabled or empty makes the gesture detector drop the rest of the
        // gesture.
        return isEnabled() && waveData.hasData();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a pan that began on the wave can fling. It runs in pixels from the current scroll
        // between 0 and the max scroll, with velocity negated so a leftward swipe moves forward.
        if (flinging) {
            float right = getScrollOffset(waveData.scaledLength);
            float left = waveData.secondsAt(scrollOffset);
            scroller.fling((int) left, 0, (int) (-velocityX), 0, 0, (int) right, 0, 0);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Clears the gesture flags once a tap is recognised.
        flinging = false;
        tapInWave = false;
        draggingLeftClip = false;
        draggingRightClip = false;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Moves the left clip by -distanceX pixels within 0..end and shifts the right clip by the
        // same time so the selection keeps its length, capped at the end. Example: left 2000 to
        // 2500 moves right 8000 to 8500.
        if (draggingLeftClip) {
            int currentClip = leftClip;
            Waveform waveform = waveData;
            int scaledLength = waveform.scaledLength;
            float scrollOffset = waveform.secondsAt(scaledLength);
            float newTime = waveform.secondsAt(currentClip) - distanceX;
            float newTime2 = Math.max(0.0f, Math.min(newTime, scrollOffset));
            int newTime3 = waveform.secondsToPixels(newTime2);
            int newTime4 = Math.max(0, Math.min(newTime3, scaledLength));
            leftClip = newTime4;
            rightClip = rightClip + (newTime4 - currentClip);
            if (rightClip > scaledLength) {
                rightClip = scaledLength;
            }
            if (waveListener != null) {
                if (draggingLeftClip) {
                    ((AudioTrimActivity) waveListener).timeView.setStartTimeSelect(true);
                }
                ((AudioTrimActivity) waveListener).applyStartTime(leftClip, true);
                ((AudioTrimActivity) waveListener).applyEndTime(rightClip, true);
            }
            invalidate();
            return true;
        } else if (draggingRightClip) {
            int currentClip = rightClip;
            Waveform waveform = waveData;
            int scaledLength = waveform.scaledLength;
            float scrollOffset = waveform.secondsAt(leftClip);
            float scrollOffset2 = waveform.secondsAt(scaledLength);
            float newTime = waveform.secondsAt(currentClip) - distanceX;
            rightClip = Math.max(leftClip, Math.min(waveform.secondsToPixels(Math.max(scrollOffset, Math.min(newTime, scrollOffset2))), scaledLength));
            if (waveListener != null) {
                if (draggingRightClip) {
                    ((AudioTrimActivity) waveListener).timeView.setEndTimeSelect(true);
                }
                ((AudioTrimActivity) waveListener).applyEndTime(rightClip, true);
            }
            invalidate();
            return true;
        } else if (!tapInWave) {
            return false;
        } else {
            // Marks a pan so the release is not taken as a tap and a fling is allowed; the scroll
            // moves by distanceX within 0..max scroll.
            flinging = true;
            Waveform waveform = waveData;
            int scaledLength = waveform.scaledLength;
            float scrollOffset = getScrollOffset(scaledLength);
            float clamped2 = waveform.secondsAt(this.scrollOffset) + distanceX;
            clamped2 = Math.max(0.0f, Math.min(clamped2, scrollOffset));
            int newOffset = waveform.secondsToPixels(clamped2);
            this.scrollOffset = Math.max(0, Math.min(newOffset, scaledLength));
            invalidate();
            return true;
        }
    }

    /**
     * Setting true starts the self-invalidating draw loop in onDraw.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        postInvalidate();
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        // Enabling restarts the pulse on the left marker from full alpha on both markers.
        if (showGuide) {
            leftMarker.setAlpha(255);
            rightMarker.setAlpha(255);
            guideLeftVisible = true;
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
                fadeAnimator = null;
            }
            startGuideAnimation(true);
        }
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Zooms one step each time the scale factor moves more than 0.2 from the last step, e.g.
        // 1.0 to 1.25 zooms in once and 1.25 becomes the new baseline.
        if ((double) (detector.getScaleFactor() - lastScaleFactor) > 0.2) {
            lastScaleFactor = detector.getScaleFactor();
            zoomIn();
        } else if ((double) (detector.getScaleFactor() - lastScaleFactor) < -0.2) {
            lastScaleFactor = detector.getScaleFactor();
            zoomOut();
        }
        // Returning false keeps the detector measuring the factor from the gesture start rather
        // than from each event.
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Zooming in lowers zoomLevel by one and rebuilds the bars; any scroll animation is stopped
     * and the activity updates its zoom buttons.
     */
    public final void zoomIn() {
        Waveform waveform = waveData;
        if (waveform.canZoomIn()) {
            scroller.abortAnimation();
            flinging = false;
            if (waveform.canZoomIn()) {
                waveform.zoomLevel--;
                waveform.rebuildWaveform();
            }
            if (waveListener != null) {
                ((AudioTrimActivity) waveListener).updateZoomButtons();
            }
            postInvalidate();
        }
    }

    /**
     * Zooming out raises zoomLevel by one; otherwise it follows the same steps as zoomIn.
     */
    public final void zoomOut() {
        Waveform waveform = waveData;
        if (waveform.canZoomOut()) {
            scroller.abortAnimation();
            flinging = false;
            if (waveform.canZoomOut()) {
                waveform.zoomLevel++;
                waveform.rebuildWaveform();
            }
            if (waveListener != null) {
                ((AudioTrimActivity) waveListener).updateZoomButtons();
            }
            postInvalidate();
        }
    }

    /**
     * Puts the given time at the view centre with a 1500 ms animation, clamping the target to
     * 0..max scroll; no animation starts if the clamped distance is zero. Example: centre at 4000
     * and target 6000 scroll forward by secondsAt(2000) px.
     */
    public final void smoothScrollTo(int position) {
        int targetScrollOffset = position;
        int preIndex = scrollOffset;
        int offset = targetScrollOffset - (waveData.secondsToPixels((float) (getViewWidth() >> 1)) + preIndex);
        float startTime = waveData.secondsAt(Math.abs(offset));
        if (offset < 0) {
            startTime = -startTime;
        }
        float currentPx = waveData.secondsAt(scrollOffset);
        float maxScroll = getScrollOffset(waveData.scaledLength);
        float distance = Math.max(0.0f, Math.min(startTime + currentPx, maxScroll)) - currentPx;
        if (distance != 0.0f) {
            scroller.startScroll((int) currentPx, 0, (int) distance, 0, 1500);
            invalidate();
        }
    }

    /**
     * The listener must be an AudioTrimActivity, since every callback casts it to one.
     */
    public void setOnWaveListener(OnWaveListener listener) {
        waveListener = listener;
    }


    /**
     * Upper bound for every clip, scroll and play position.
     */
    public int getDuration() {
        return waveData.scaledLength;
    }

    public int getLeftClipPosition() {
        return leftClip;
    }

    public int getRightClipPosition() {
        return rightClip;
    }

    public AudioLoader getSoundFile() {
        return waveData.loader;
    }

    public void setClipMiddle(boolean middle) {
        clipMiddle = middle;
        postInvalidate();
    }

    /**
     * Clamps into 0..duration before redrawing.
     */
    public void setCurrentPosition(int position) {
        playPosition = Math.max(0, Math.min(position, getDuration()));
        postInvalidate();
    }

    /**
     * Receives clip-end changes; fromUser tells whether the change came from a gesture or a reset.
     */
    public interface OnWaveListener {
        void applyStartTime(int ms, boolean fromUser);

        void applyEndTime(int ms, boolean fromUser);
    }

}
