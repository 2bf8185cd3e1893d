/*
 * Loads two typefaces from the app's assets once when the process starts and keeps them in public
 * fields for other components to read.
 */
package com.braverio;

import android.app.Application;
import android.graphics.Typeface;

public class CleanUpApplication extends Application {
  public Typeface type1;
  public Typeface type2;
 
  @Override
  public void onCreate() {
      super.onCreate();
      type1 = Typeface.createFromAsset(getAssets(),"HelveticaNeueLTCom-LtCn.ttf");
      type2 = Typeface.createFromAsset(getAssets(),"HelveticaNeueLTCom-LtCnO.ttf");
  }
}
