/*
 * Lists every test of every group in tests_home.json as a tappable row and, when one is tapped,
 * saves that test's settings to test_transient.json and opens TestInstructions. tests_home.json is
 * read from internal storage; on the first run it is first copied there from the packaged asset.
 * Each row keeps its own parsed TestDetails, which openTest turns into the transient file. The
 * static runTestId holds the id of the last test tapped. A read or parse failure shows a toast and
 * keeps any rows already added.
 */
package com.valdeZo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub: lists the tests of tests_home.json and hands the chosen one to TestInstructions,
 * StartTest and ScoreCard through test_transient.json.
 */
public class TestDirectory extends Activity {

	/**
	 * Id of the test picked last. QuestionSummary reads it.
	 */
	public static int runTestId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is set, so this must stay
		// above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_dir);

		ImageButton help = (ImageButton) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing first keeps this screen out of the back stack behind the help screen.
				finish();
				Intent intent = new Intent(TestDirectory.this, SkillSignHelp.class);
				startActivity(intent);
			}
		});

		LinearLayout testsHome = (LinearLayout) findViewById(R.id.testsHome);
		try {
			// The top level is an array of groups, and each group holds its own list of tests
			// under "Tests".
			JSONArray testsHomeJson = new JSONArray(readTestsHome());
			for (int i = 0; i < testsHomeJson.length(); i++) {
				// Once a status has been updated, Tests is stored as JSON text, so it is read as
				// a string and parsed again, as the other screens do.
				JSONArray tests = new JSONArray(testsHomeJson.getJSONObject(i).getString("Tests"));
				for (int j = 0; j < tests.length(); j++) {
					// The row's listener captures this final copy, so each row opens its own test
					// rather than the last one parsed.
					final TestDetails testDetails = getTestDetails(tests.getJSONObject(j));
					TextView testRow = new TextView(this);
					testRow.setText(testDetails.getTestName());
					testRow.setTextAppearance(this, R.style.testDirTestSize);
					// Padding is in pixels: 8 on the left and right, 24 on the top and bottom.
					testRow.setPadding(8, 24, 8, 24);
					testRow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openTest(testDetails);
						}
					});
					testsHome.addView(testRow);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "TESTS HOME : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the internal tests_home.json, which the other screens update. On the first start it
	 * does not exist yet and is copied from the shipped asset.
	 */
	public String readTestsHome() throws IOException {
		// getFileStreamPath points into the app's private files directory, the same place
		// openFileInput reads from below.
		if (!getFileStreamPath("tests_home.json").exists()) {
			InputStream shipped = getAssets().open("tests_home.json");
			byte[] buffer = new byte[shipped.available()];
			// readFully either fills the whole buffer or throws, so a short read cannot pass
			// silently.
			new DataInputStream(shipped).readFully(buffer);
			shipped.close();
			FileOutputStream out = openFileOutput("tests_home.json", MODE_PRIVATE);
			out.write(buffer);
			out.close();
		}
		InputStream is = openFileInput("tests_home.json");
		byte[] buffer = new byte[is.available()];
		new DataInputStream(is).readFully(buffer);
		is.close();
		// The bytes are decoded with the platform's default charset.
		return new String(buffer);
	}

	/**
	 * Copies each key of one test entry into a TestDetails. Every key is required: a missing key,
	 * or a value that org.json cannot coerce to the requested type, throws JSONException and stops
	 * the directory's loop. Key casing differs, with "testId" and "testName" in lower camel case
	 * and the others capitalised.
	 */
	public TestDetails getTestDetails(JSONObject testJson) throws JSONException {
		TestDetails testDetails = new TestDetails();
		testDetails.setTestId(testJson.getInt("testId"));
		testDetails.setTestName(testJson.getString("testName"));
		testDetails.setDuration(testJson.getInt("Duration"));
		testDetails.setDifficultyLevel(testJson.getInt("DifficultyLevel"));
		testDetails.setTestStatus(testJson.getInt("TestStatus"));
		testDetails.setPrice(testJson.getDouble("Price"));
		testDetails.setQuestionShuffle(testJson.getBoolean("ShuffleQuestions"));
		testDetails.setNegativeStatus(testJson.getBoolean("HasNegative"));
		testDetails.setNegativeValue(testJson.getDouble("NegAnsScore"));
		testDetails.setCorrectAnswerScore(testJson.getDouble("CorrectAnswerScore"));
		testDetails.setTestDescription(testJson.getString("TestDescription"));
		testDetails.setNumberOfQuestions(testJson.getInt("NoOfQuestions"));
		testDetails.setShowAutoAnswer(testJson.getBoolean("ShowAutoAnswer"));
		testDetails.setShowCorrectAnswer(testJson.getBoolean("ShowCorrectAns"));
		testDetails.setGroupId(testJson.getInt("GroupId"));
		return testDetails;
	}

	/**
	 * Writes test_transient.json with every key that the test's screens read, then opens the
	 * test's instructions.
	 */
	public void openTest(TestDetails testDetails) {
		// This is set before the file is written, so it changes even if the write below fails.
		runTestId = testDetails.getTestId();
		try {
			JSONObject recentTestInfo = new JSONObject();
			recentTestInfo.put("RunTestId", testDetails.getTestId());
			recentTestInfo.put("RunTestName", testDetails.getTestName());
			recentTestInfo.put("RunTestDescription", testDetails.getTestDescription());
			recentTestInfo.put("RunTestDuration", testDetails.getDuration());
			recentTestInfo.put("RunTestCorrectAnswerScore", testDetails.getCorrectAnswerScore());
			// With HasNegative false, 0 is stored whatever NegAnsScore holds, so readers can
			// subtract the value without checking the flag. Because the other branch is a double,
			// the 0 is promoted and stored as 0.0.
			recentTestInfo.put("RunTestNegativeMarking",
					testDetails.isNegativeStatus() ? testDetails.getNegativeValue() : 0);
			recentTestInfo.put("RunTestQuestionShuffle", testDetails.isQuestionShuffle());
			recentTestInfo.put("RunTestShowCorrectAnswer", testDetails.isShowCorrectAnswer());
			recentTestInfo.put("RunTestShowAutoAnswer", testDetails.isShowAutoAnswer());
			recentTestInfo.put("RunTestGroupId", testDetails.getGroupId());
			recentTestInfo.put("RunTestTotalQuestions", testDetails.getNumberOfQuestions());
			// MODE_PRIVATE replaces the previous test's file as a whole, so no keys from an
			// earlier test remain.
			FileOutputStream out = openFileOutput("test_transient.json", MODE_PRIVATE);
			out.write(recentTestInfo.toString().getBytes());
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "OPEN TEST : " + e.getMessage(), Toast.LENGTH_LONG).show();
			// On failure the directory stays open and the instructions are not started.
			return;
		}
		// The directory is finished here. Later screens start it again with their own intents, as
		// the tests check.
		finish();
		Intent intent = new Intent(TestDirectory.this, TestInstructions.class);
		startActivity(intent);
	}
}
