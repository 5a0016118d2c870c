package com.fenmetra.blassbooks;

import android.widget.LinearLayout;

/**
 * Slides the panel back over the menu; at the end its left margin is 0 again.
 */
public class CollapseAnimation extends ExpandAnimation {

	public CollapseAnimation(LinearLayout slidingPanel, int panelWidth, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		// An end margin of 0 leaves the panel back at its start once the slide ends.
		super(0, slidingPanel, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
	}
}
