/*
 * Wraps the app-wall entry as a clickable layout whose child AppWallCountView, found after
 * inflation, shows the manager's count. A tap opens GiftActivity. While attached, the view listens
 * to AppWallManager and mirrors the count into the child. Both visibility callbacks share one
 * remembered state, so the scale animation plays only when the view actually becomes visible.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.prisario.appwall.display.GiftActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.appwall.AppWallManager;

import app.callbacks.AppWallCallbacks;

public class AppWallView extends RelativeLayout implements View.OnClickListener, AppWallCallbacks.DataChangedListener {

	public AppWallCountView countView;
	public final Animation scaleAnimation;
	/**
	 * The last visibility reported by either callback. It starts as GONE, so the first report of
	 * VISIBLE triggers the animation.
	 */
	public int visibility;

	public AppWallView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.visibility = GONE;
		this.scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
		setOnClickListener(this);
	}

	@Override
	public final void onDataChanged() {
		// countView stays null until onFinishInflate has run, or if the layout has no child with
		// that id; then there is nothing to update.
		if (this.countView != null) {
			int d = AppWallManager.getInstance().getCount();
			if (d > 0) {
				this.countView.setText(String.valueOf(d));
				this.countView.setVisibility(VISIBLE);
				return;
			}
			this.countView.setVisibility(INVISIBLE);
		}
	}

	@Override
	public final void onAttachedToWindow() {
		onDataChanged();
		AppWallManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	public final void onClick(View view) {
		AppWallManager.getInstance();
		GiftActivity.open(getContext());
	}

	@Override
	public final void onDetachedFromWindow() {
		AppWallManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		// This is the child that onDataChanged updates.
		this.countView = (AppWallCountView) findViewById(R.id.main_gift_count);
	}

	@Override
	public final void onVisibilityChanged(View view, int i) {
		super.onVisibilityChanged(view, i);
		// Because the state is shared, if the window reports VISIBLE and then the view reports
		// VISIBLE as well, only the first report starts the animation.
		if (this.visibility != i) {
			this.visibility = i;
			if (i == VISIBLE) {
				startAnimation(this.scaleAnimation);
			}
		}
	}

	@Override
	public final void onWindowVisibilityChanged(int i) {
		super.onWindowVisibilityChanged(i);
		if (this.visibility != i) {
			this.visibility = i;
			if (i == VISIBLE) {
				startAnimation(this.scaleAnimation);
			}
		}
	}
}
