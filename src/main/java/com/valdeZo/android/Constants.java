package com.valdeZo.android;

import android.graphics.Color;

/**
 * Colours shared by the test screen's option rows and the score card's pie chart.
 */
public class Constants {

	/**
	 * An option row that is not chosen.
	 */
	public static final int DEFAULT_COLOR = Color.rgb(224, 255, 255);

	/**
	 * A chosen option row. Its text turns white, so the colour is dark.
	 */
	public static final int SELECT_OPTION_COLOR = Color.rgb(21, 101, 192);

	/**
	 * A chosen option that the answer button shows to be wrong. Its text turns black.
	 */
	public static final int RUN_TEST_WRONG = Color.rgb(255, 138, 128);

	/**
	 * Pie slice of the incorrect answers. Correct ones are Color.GREEN.
	 */
	public static final int INCORRECT = Color.rgb(200, 0, 0);

	/**
	 * Pie slice of the skipped questions.
	 */
	public static final int SKIPPED = Color.rgb(255, 176, 0);
}
