/*
 * Starts the app the way a launcher does and checks the result. It resolves the package's launch
 * intent and builds the named activity from that intent. It then checks that this is MainActivity2
 * running under CleanUpApplication, with an AdView as the banner's first child. Native graphics
 * mode lets the decor view be drawn into a real bitmap, which is saved as a PNG.
 */
package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher would, and saves what the home screen shows to
 * target/home.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void startsTheLauncherActivityWithItsBanner() throws Exception {
		Phone.setUp();
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent names the launcher activity by class name, so the class is loaded by
		// that name rather than assumed.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		assertEquals(MainActivity2.class, home.getClass());
		assertTrue(app instanceof CleanUpApplication);
		assertTrue(((ViewGroup) home.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);

		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which exists only after setup() has
		// measured and laid it out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
