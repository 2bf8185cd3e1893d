package com.braverio;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * Represents a launchable application. An application is made of a name (or
 * title), an intent and an icon.
 */
 class ApplicationInfo implements Comparator<ApplicationInfo>{
    /**
     * The application name.
     */
    CharSequence title;

    /**
     * The intent used to start the application.
     */
    Intent intent;

    /**
     * The application icon.
     */
    Drawable icon;

    boolean filtered;
    long packageSize;
    
    
    
    String date;
    boolean isChecked = false;
    CharSequence packageName;
    boolean isAppUnInstalled = false;
    
    /**
     * Replaces intent with a MAIN/LAUNCHER intent aimed at the given component.
     */
    final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    /**
     * Two entries are equal when both the title and the launched class name match. hashCode uses
     * the same two fields, so the two methods agree.
     */
    @Override
    public boolean equals(Object other){
        if (this == other) return true;
        if (!(other instanceof ApplicationInfo)) return false;
        ApplicationInfo otherApplicationInfo = (ApplicationInfo)other;
        return this.title.equals(otherApplicationInfo.title)
                && this.intent.getComponent().getClassName().equals(otherApplicationInfo.intent.getComponent().getClassName());
    }
    @Override
    public int hashCode(){
        int result;
        result = ((title != null) ? title.hashCode():0);
        String tmp = intent.getComponent().getClassName();
        result = 31 * result + ((tmp != null) ? tmp.hashCode():0);
        return result;
    }

	/**
	 * Puts larger packageSize first. With lhs at 10 MB and rhs at 2 MB it returns -1, so lhs sorts
	 * ahead; equal sizes give 0.
	 */
	@Override
	public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
		return Long.compare(rhs.packageSize, lhs.packageSize);
	}

	
}
