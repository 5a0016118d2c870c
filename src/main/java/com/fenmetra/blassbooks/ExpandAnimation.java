package com.fenmetra.blassbooks;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Slides the panel aside to show the menu under it; at the end the panel keeps its place through
 * a left margin of panelWidth, so the menu stays in view and can be tapped.
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {

	/**
	 * Milliseconds.
	 */
	private static final int DURATION = 400;

	private final LinearLayout slidingPanel;
	private final int endMargin;

	public ExpandAnimation(LinearLayout slidingPanel, int panelWidth, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		this(panelWidth, slidingPanel, fromXType, fromXValue, toXType, toXValue, fromYType,
				fromYValue, toYType, toYValue);
	}

	/**
	 * The slide is drawn from a left margin of 0 and leaves the panel at endMargin.
	 */
	ExpandAnimation(int endMargin, LinearLayout slidingPanel, int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.slidingPanel = slidingPanel;
		this.endMargin = endMargin;
		setDuration(DURATION);
		setAnimationListener(this);
		// Starting from a margin of 0, the from and to values are measured from the screen's left
		// edge in both directions.
		setLeftMargin(0);
		// Building the animation starts it, so callers only construct one.
		slidingPanel.startAnimation(this);
	}

	private void setLeftMargin(int margin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingPanel
				.getLayoutParams();
		params.leftMargin = margin;
		slidingPanel.setLayoutParams(params);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The translation is cleared before the margin moves the panel to the same place, so the
		// offset is not applied twice.
		slidingPanel.clearAnimation();
		setLeftMargin(endMargin);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
