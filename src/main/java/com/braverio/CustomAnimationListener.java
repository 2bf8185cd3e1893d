package com.braverio;

import android.app.Activity;

/**
 * Implemented by a page that is told which activity it is expanded into.
 */
public interface CustomAnimationListener {
	void expand(Activity v);
}
