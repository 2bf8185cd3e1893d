package com.braverio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of MainActivity: a header button with the title, and below it a container for the named
 * fragment that starts collapsed at height 0. type is 1 while collapsed and 0 while expanded.
 */
public class ExpandableView extends LinearLayout {

	int type = 1;
	int height;
	String fragmentName;
	private final int containerId;

	public ExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fragment);
		fragmentName = a.getString(R.styleable.fragment_fragment);
		String title = a.getString(R.styleable.fragment_title);
		height = a.getDimensionPixelSize(R.styleable.fragment_height, 0);
		a.recycle();

		// The header is the inflated layout's root, so the button's grandparent is this view.
		LayoutInflater.from(context).inflate(R.layout.expandable_item, this);
		((Button) findViewById(R.id.button)).setText(title);

		FrameLayout container = new FrameLayout(context);
		containerId = UidUtils.getNextUid();
		container.setId(containerId);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public int getContainerId() {
		return containerId;
	}

	public void setExpanded(boolean expanded) {
		findViewById(R.id.view).setSelected(expanded);
	}
}
