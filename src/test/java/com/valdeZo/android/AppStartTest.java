package com.valdeZo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app as the launcher does, lets the splash pass and prints the screen it lands on.
 * The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsSplashThenTheTestDirectory() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SkillSign.class.getName(), launch.getComponent().getClassName());
		ActivityController<SkillSign> splash = Robolectric.buildActivity(SkillSign.class, launch).setup();

		// the splash waits about two seconds on its own thread
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertTrue(splash.get().isFinishing());
		assertEquals(TestDirectory.class.getName(), next.getComponent().getClassName());

		TestDirectory directory = Flow.open(TestDirectory.class, next);
		LinearLayout tests = directory.findViewById(R.id.testsHome);
		StringBuilder shown = new StringBuilder("Test directory:");
		for (int i = 0; i < tests.getChildCount(); i++) {
			shown.append("\n  ").append(((TextView) tests.getChildAt(i)).getText());
		}
		System.out.println(shown);
		assertEquals("Test directory:\n  General Knowledge\n  Numbers and Nature", shown.toString());

		// back on the splash ends the whole app
		splash.get().onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
