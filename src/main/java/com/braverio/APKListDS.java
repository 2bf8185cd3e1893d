/*
 * Plain data record: one drawable, three strings and three flags, no behaviour.
 */
package com.braverio;

import android.graphics.drawable.Drawable;

public class APKListDS
{
	Drawable apkLogo;
	String apkName;
	String apkPath;
	String apkSize;
	boolean isChecked;
	boolean isSeparator;
	boolean isInstalled;
}
