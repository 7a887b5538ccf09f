/*
 * Robolectric tests for the test directory and the instructions, help and academy screens around
 * it. The shared Flow helper opens, clicks and inspects these screens. Two JSON files in app
 * storage carry the state between screens: tests_home.json holds the groups of tests, and
 * test_transient.json holds the test handed from the directory to the instructions. Several cases
 * rewrite tests_home.json before acting. Each case then checks the views built, the files left
 * behind, and the activity started next.
 */
package com.valdeZo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The directory and the screens around it: instructions, help and the academy.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDirectoryTest {

	@Test
	public void tappingATestHandsItToTheInstructions() throws Exception {
		TestDirectory directory = Flow.open(TestDirectory.class, null);
		LinearLayout tests = directory.findViewById(R.id.testsHome);
		// One row per listed test. Row 0 is test 50, General Knowledge, and row 1 is Numbers and
		// Nature, as later cases also assume.
		assertEquals(2, tests.getChildCount());
		tests.getChildAt(0).performClick();

		// The click also sets this static field, so later screens can read the chosen id without
		// the file.
		assertEquals(50, TestDirectory.runTestId);
		JSONObject handed = new JSONObject(Flow.file("test_transient.json"));
		assertEquals(50, handed.getInt("RunTestId"));
		assertEquals("General Knowledge", handed.getString("RunTestName"));
		assertTrue(handed.getString("RunTestDescription").contains("<b>general knowledge</b>"));
		// A duration of 300 is shown by the instructions as 300 / 60 = 5.0 minutes.
		assertEquals(300, handed.getInt("RunTestDuration"));
		assertEquals(1.0, handed.getDouble("RunTestCorrectAnswerScore"), 0);
		assertEquals(0.25, handed.getDouble("RunTestNegativeMarking"), 0);
		assertFalse(handed.getBoolean("RunTestQuestionShuffle"));
		assertTrue(handed.getBoolean("RunTestShowCorrectAnswer"));
		assertFalse(handed.getBoolean("RunTestShowAutoAnswer"));
		assertEquals(1, handed.getInt("RunTestGroupId"));
		// Three questions at a correct-answer score of 1.0 give the Maximum Score of 3.0 checked
		// in the instructions case.
		assertEquals(3, handed.getInt("RunTestTotalQuestions"));
		assertTrue(directory.isFinishing());
		Flow.started(directory, TestInstructions.class);

		// The first directory is already finishing, so the help button is tried on a fresh one.
		TestDirectory again = Flow.open(TestDirectory.class, null);
		Flow.click(again, R.id.help);
		Flow.started(again, SkillSignHelp.class);
	}

	@Test
	public void negativeMarkingIsHandedOnOnlyWhenTheTestHasIt() throws Exception {
		// The handed value must be zero, so the listed 0.5 is dropped when negative marking is
		// off.
		Flow.instructions("Numbers and Nature");
		// t51 lists NegAnsScore 0.5 with HasNegative false
		assertEquals(0, new JSONObject(Flow.file("test_transient.json")).getDouble("RunTestNegativeMarking"), 0);
	}

	@Test
	public void theListStillReadsOnceAStatusIsStoredAsText() throws Exception {
		Flow.startTest("General Knowledge");
		JSONObject group = new JSONArray(Flow.file("tests_home.json")).getJSONObject(0);
		// Once a test starts and saves its status, the group's Tests value is held as a JSON
		// string rather than an array.
		assertTrue(group.get("Tests") instanceof String);

		// The directory must parse that string form and still list both tests in their original
		// order.
		LinearLayout tests = Flow.open(TestDirectory.class, null).findViewById(R.id.testsHome);
		assertEquals(2, tests.getChildCount());
		assertEquals("Numbers and Nature", ((TextView) tests.getChildAt(1)).getText().toString());
	}

	@Test
	public void savingAStatusKeepsEachGroupAndItsKeys() throws Exception {
		// Opening the directory first leaves tests_home.json on disk for the test to split.
		Flow.open(TestDirectory.class, null);
		JSONArray tests = new JSONArray(new JSONArray(Flow.file("tests_home.json")).getJSONObject(0).getString("Tests"));
		JSONArray groups = new JSONArray();
		// Each of the two tests goes into a group of its own, so a status save has to find test 50
		// across groups without merging or dropping any.
		for (int i = 0; i < 2; i++) {
			groups.put(new JSONObject().put("GroupName", "Group " + i).put("Tests", new JSONArray().put(tests.get(i))));
		}
		// Mode 0 replaces the file's contents instead of appending.
		RuntimeEnvironment.getApplication().openFileOutput("tests_home.json", 0).write(groups.toString().getBytes());

		// the test saves status 5 as it starts, and the instructions save it again on the way back
		Flow.startTest("General Knowledge").onBackPressed();
		Flow.instructions("General Knowledge");
		groups = new JSONArray(Flow.file("tests_home.json"));
		assertEquals(2, groups.length());
		// Group 0 keeps its name and test 50, now at status 5. Group 1 keeps test 51 untouched at
		// status 1.
		for (int i = 0; i < 2; i++) {
			JSONObject test = new JSONArray(groups.getJSONObject(i).getString("Tests")).getJSONObject(0);
			assertEquals("Group " + i, groups.getJSONObject(i).getString("GroupName"));
			assertEquals(50 + i, test.getInt("testId"));
			assertEquals(i == 0 ? 5 : 1, test.getInt("TestStatus"));
		}
	}

	@Test
	public void emptyFilesLeaveTheScreensBlankInsteadOfHanging() throws Exception {
		// Opening and closing with no write leaves each file empty.
		RuntimeEnvironment.getApplication().openFileOutput("tests_home.json", 0).close();
		RuntimeEnvironment.getApplication().openFileOutput("test_transient.json", 0).close();
		// An empty directory file gives no rows, and an empty transient file gives a blank test
		// name rather than an error.
		assertEquals(0, ((LinearLayout) Flow.open(TestDirectory.class, null).findViewById(R.id.testsHome)).getChildCount());
		assertEquals("", Flow.text(Flow.open(TestInstructions.class, null), R.id.testName));
	}

	@Test
	public void instructionsShowTheTestAndItsRules() {
		TestInstructions instructions = Flow.instructions("General Knowledge");
		assertEquals("General Knowledge", Flow.text(instructions, R.id.testName));
		assertEquals("Three questions on general knowledge.", Flow.text(instructions, R.id.descriptionBody).trim());
		String rules = Flow.text(instructions, R.id.instructionBody);
		assertTrue(rules, rules.contains("Total Time for the Test: 5.0 minutes"));
		assertTrue(rules, rules.contains("Total number of questions: 3"));
		assertTrue(rules, rules.contains("Maximum Score: 3.0"));
		assertTrue(rules, rules.contains("Negative Marking: Yes"));
		assertTrue(rules, rules.contains("Negative Mark Value: 0.25"));
		assertTrue(Flow.text(Flow.instructions("Numbers and Nature"), R.id.instructionBody)
				.contains("Negative Marking: No"));

		// Each way out is tried on a fresh instructions screen, because the previous one is
		// leaving.
		Flow.click(instructions, R.id.home);
		Flow.started(instructions, TestDirectory.class);
		instructions = Flow.instructions("General Knowledge");
		Flow.click(instructions, R.id.help);
		Flow.started(instructions, SkillSignHelp.class);
		instructions = Flow.instructions("General Knowledge");
		instructions.onBackPressed();
		Flow.started(instructions, TestDirectory.class);
	}

	@Test
	public void startOpensTheTestForEachStatusAndRestartsAFinishedOne() throws Exception {
		Flow.open(TestDirectory.class, null);
		// Each pair is a stored TestStatus and the PresentTestStatus expected to be handed on. 1
		// and 5 pass through, while 10 is handed on as 1 so the test starts over.
		int[][] cases = { { 1, 1 }, { 5, 5 }, { 10, 1 } };
		for (int[] c : cases) {
			JSONObject group = new JSONArray(Flow.file("tests_home.json")).getJSONObject(0);
			JSONArray tests = new JSONArray(group.getString("Tests"));
			tests.getJSONObject(0).put("TestStatus", c[0]);
			group.put("Tests", tests);
			// Only the first group is written back, holding the edited test list.
			RuntimeEnvironment.getApplication().openFileOutput("tests_home.json", 0)
					.write(new JSONArray().put(group).toString().getBytes());

			TestInstructions instructions = Flow.instructions("General Knowledge");
			assertEquals(c[1], new JSONObject(Flow.file("test_transient.json")).getInt("PresentTestStatus"));
			Flow.click(instructions, R.id.startTest);
			assertTrue(instructions.isFinishing());
			Flow.started(instructions, StartTest.class);
		}
	}

	@Test
	public void helpShowsItsLinksAndEveryWayOutOpensTheDirectory() {
		SkillSignHelp help = Flow.open(SkillSignHelp.class, null);
		TextView helpText = help.findViewById(R.id.helpText);
		assertTrue(helpText.getText().toString().startsWith("QuizCorp is a trusted online testing platform"));
		// The help text carries exactly two clickable links.
		assertEquals(2, ((Spanned) helpText.getText()).getSpans(0, helpText.length(), URLSpan.class).length);
		assertEquals("<< Go Back", Flow.text(help, R.id.goBack));

		// 0 is not a view id here. It selects the system back button instead of a click.
		int[] ways = { R.id.home, R.id.goBack, 0 };
		for (int way : ways) {
			help = Flow.open(SkillSignHelp.class, null);
			if (way == 0) {
				help.onBackPressed();
			} else {
				Flow.click(help, way);
			}
			// Every way out closes help and opens the directory.
			assertTrue(help.isFinishing());
			Flow.started(help, TestDirectory.class);
		}
	}

	@Test
	public void eachAcademyTapAppendsARecord() {
		SkillsignAcademy academy = Flow.open(SkillsignAcademy.class,
				new Intent(RuntimeEnvironment.getApplication(), SkillsignAcademy.class));
		Flow.click(academy, R.id.start);
		Flow.click(academy, R.id.start);
		// Each tap appends the same record to the timer view with no separator, so two taps give
		// two back-to-back objects.
		assertEquals("{\"TestInfo\":{\"TestId\":236}}{\"TestInfo\":{\"TestId\":236}}", Flow.text(academy, R.id.timer));
	}
}
