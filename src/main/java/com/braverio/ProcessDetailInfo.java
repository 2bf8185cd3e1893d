package com.braverio;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * One running process for the task lists. ramSize is in KB. As a Comparator it puts the larger
 * ramSize first, as ApplicationInfo does for packageSize.
 */
public class ProcessDetailInfo implements Comparator<ProcessDetailInfo> {

	String packageName;
	CharSequence label;
	Drawable icon;
	boolean selected = true;
	long ramSize;

	public String getPackageName() {
		return packageName;
	}

	public CharSequence getLabel() {
		return label;
	}

	/**
	 * Null when the package has no icon of its own.
	 */
	public Drawable getIcon() {
		return icon;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compare(ProcessDetailInfo lhs, ProcessDetailInfo rhs) {
		return Long.compare(rhs.ramSize, lhs.ramSize);
	}
}
