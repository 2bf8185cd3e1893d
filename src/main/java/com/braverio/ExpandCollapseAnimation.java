package com.braverio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the view's height from 0 to height when type is 0, and shrinks it back to 0 when type is
 * 1.
 */
public class ExpandCollapseAnimation extends Animation {

	private final View view;
	private final int type;
	private final int height;

	public ExpandCollapseAnimation(View view, int type, int height) {
		this.view = view;
		this.type = type;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float shown = type == 0 ? interpolatedTime : 1 - interpolatedTime;
		view.getLayoutParams().height = (int) (height * shown);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
