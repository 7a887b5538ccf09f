package com.valdeZo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Walks the app the way a user does: each screen is started from the intent that the previous
 * one started, and reads the files that the previous one left.
 */
final class Flow {

	private Flow() {
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that {@code from} started last, after checking that it is {@code type}. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	/** Asserts that {@code from} started {@code type} last, and gives that intent. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(Duration.ZERO);
	}

	static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String file(String name) throws Exception {
		InputStream is = RuntimeEnvironment.getApplication().openFileInput(name);
		byte[] buffer = new byte[is.available()];
		while (is.read(buffer) != -1);
		is.close();
		return new String(buffer);
	}

	/** Taps the directory's row of the test named {@code testName}. */
	static TestInstructions instructions(String testName) {
		TestDirectory directory = open(TestDirectory.class, null);
		LinearLayout tests = directory.findViewById(R.id.testsHome);
		for (int i = 0; i < tests.getChildCount(); i++) {
			TextView row = (TextView) tests.getChildAt(i);
			if (row.getText().toString().equals(testName)) {
				row.performClick();
				return follow(directory, TestInstructions.class);
			}
		}
		throw new AssertionError("no row for " + testName);
	}

	static StartTest startTest(String testName) {
		TestInstructions instructions = instructions(testName);
		click(instructions, R.id.startTest);
		return follow(instructions, StartTest.class);
	}

	/** The option row whose text, after its number, is {@code content}. */
	static TableRow option(Activity activity, String content) {
		for (int id = 1; id <= 5; id++) {
			TextView option = activity.findViewById(id);
			if (option != null && option.getText().toString().equals(id + ") " + content)) {
				return (TableRow) option.getParent().getParent();
			}
		}
		throw new AssertionError("no option " + content);
	}

	static void choose(Activity activity, String... contents) {
		for (String content : contents) {
			option(activity, content).performClick();
		}
	}

	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}
}
