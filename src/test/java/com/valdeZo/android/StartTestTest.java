/*
 * Robolectric tests of StartTest, each walking from the directory through the instructions into a
 * test with Flow. They read back score_<id>.json and the TestStatus in tests_home.json to check
 * what the screen saved. They cover picking options, the answer button, and finishing early
 * through the confirm dialog. They also cover running out of time, the feedback dialogs of the
 * shuffled test, and leaving with home or back and then resuming. The tests depend on the looper
 * clock that Flow.idle advances, because the countdown and the time spent per question are
 * measured on it.
 */
package com.valdeZo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Taking a test: answering, finishing early, running out of time, leaving and resuming.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTestTest {

	/**
	 * Only the first module is read, and every test here uses a single module.
	 */
	static JSONArray saved(int testId) throws Exception {
		return new JSONObject(Flow.file("score_" + testId + ".json")).getJSONArray("Modules")
				.getJSONObject(0).getJSONArray("ModuleQuestions");
	}

	/**
	 * Both tests are in the first group, whose Tests value is stored as a JSON string and has to
	 * be parsed again.
	 */
	static int status(int testId) throws Exception {
		JSONObject group = new JSONArray(Flow.file("tests_home.json")).getJSONObject(0);
		JSONArray tests = new JSONArray(group.getString("Tests"));
		for (int i = 0; i < tests.length(); i++) {
			if (tests.getJSONObject(i).getInt("testId") == testId) {
				return tests.getJSONObject(i).getInt("TestStatus");
			}
		}
		throw new AssertionError("no test " + testId);
	}

	/**
	 * Builds text such as "501=2 502=1", in the order the questions were saved.
	 */
	static String statuses(JSONArray questions) throws Exception {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < questions.length(); i++) {
			out.append(questions.getJSONObject(i).getInt("QId")).append('=')
					.append(questions.getJSONObject(i).getInt("QStatus")).append(' ');
		}
		return out.toString().trim();
	}

	/** The countdown as shown, "mm : ss", in seconds. */
	static int secondsLeft(StartTest test) {
		// For example, "04 : 56" splits into 4 and 56, which gives 4 * 60 + 56 = 296.
		String[] shown = Flow.text(test, R.id.time).trim().split(" : ");
		return Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
	}

	/** Whole seconds are cut from the milliseconds of each tick, so a count may be a second or two off. */
	static void assertNear(int expected, int actual) {
		// Two seconds either way is allowed.
		assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 2);
	}

	@Test
	public void takingATestFromTheStart() throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		// General Knowledge runs for 5 minutes, so the clock starts at 300 seconds.
		assertNear(300, secondsLeft(test));
		assertEquals("1 / 3", Flow.text(test, R.id.QuestionNumber).trim());
		assertEquals("Which planet is known as the Red Planet?", Flow.text(test, R.id.QuestionContent));
		assertEquals(View.INVISIBLE, test.findViewById(R.id.option5).getVisibility());

		// single choice keeps one option, and a second tap deselects it
		Flow.choose(test, "Mars", "Venus");
		// Tapping Venus after Mars moves the single choice to Venus.
		assertEquals(Constants.DEFAULT_COLOR, Flow.color(Flow.option(test, "Mars")));
		assertEquals(Constants.SELECT_OPTION_COLOR, Flow.color(Flow.option(test, "Venus")));
		Flow.choose(test, "Venus");
		assertEquals(Constants.DEFAULT_COLOR, Flow.color(Flow.option(test, "Venus")));
		// Venus is chosen again so that the answer button has a wrong pick to paint.
		Flow.choose(test, "Venus");
		// Four seconds on the looper clock take the countdown from 300 to 296.
		Flow.idle(Duration.ofSeconds(4));
		assertNear(296, secondsLeft(test));

		// the answer button marks the correct row and paints the wrong pick
		assertEquals(View.VISIBLE, test.findViewById(R.id.answer).getVisibility());
		Flow.click(test, R.id.answer);
		assertEquals(-16711935, Flow.color(Flow.option(test, "Mars")));
		assertEquals(Constants.RUN_TEST_WRONG, Flow.color(Flow.option(test, "Venus")));
		assertEquals("Your Answer : (1)", Flow.text(test, R.id.showAns).trim());
		assertEquals("Correct Answer :  (2)", Flow.text(test, R.id.showCorrectAns).trim());

		Flow.click(test, R.id.next);
		// Venus is wrong, so question 501 is saved with status 1, and its answer list [1] matches
		// the "(1)" shown above.
		assertEquals("501=1", statuses(saved(50)));
		assertEquals("[1]", saved(50).getJSONObject(0).getJSONArray("UserAnswers").toString());
		assertEquals("2 / 3", Flow.text(test, R.id.QuestionNumber).trim());

		// multiple choice keeps several
		Flow.choose(test, "7", "11");
		assertEquals(Constants.SELECT_OPTION_COLOR, Flow.color(Flow.option(test, "7")));
		assertEquals(Constants.SELECT_OPTION_COLOR, Flow.color(Flow.option(test, "11")));
		Flow.click(test, R.id.next);

		assertEquals("3 / 3", Flow.text(test, R.id.QuestionNumber).trim());
		// The Next button reads "Finish" on the last question.
		assertEquals("Finish", Flow.text(test, R.id.next));
		assertEquals(1, ((LinearLayout) test.findViewById(R.id.content)).getChildCount());
		Flow.choose(test, "Square");
		Flow.click(test, R.id.next);
		assertEquals("501=1 502=2 503=2", statuses(saved(50)));
		// Finishing sets TestStatus to 10, while leaving partway through sets it to 5, as
		// answerOneLeaveAndResume checks.
		assertEquals(10, status(50));
		Flow.started(test, ScoreCard.class);
	}

	@Test
	public void shuffledTestAsksEachQuestionOnceWithFeedback() throws Exception {
		// The order of the questions is shuffled, so the right option is looked up by the
		// question's text.
		Map<String, String> answers = new HashMap<String, String>();
		answers.put("What is 6 x 7?", "42");
		answers.put("Which of these are mammals?", "Bat");
		answers.put("Which is the largest ocean?", "Pacific");
		StartTest test = Flow.startTest("Numbers and Nature");
		Set<String> asked = new HashSet<String>();
		for (int n = 1; n <= 3; n++) {
			assertEquals(n + " / 3", Flow.text(test, R.id.QuestionNumber).trim());
			String question = Flow.text(test, R.id.QuestionContent);
			// add returns false for a question already asked, so a repeat fails here with its
			// text.
			assertTrue(question, asked.add(question));
			assertEquals(n == 3 ? "Finish" : "Next", Flow.text(test, R.id.next));
			if (n == 1) {
				Flow.choose(test, answers.get(question));
			}
			Flow.click(test, R.id.next);
			// Feedback appears after Next on questions 1 and 2 only. The first is answered
			// correctly and the second is left blank, which fixes the opening of each message.
			if (n < 3) {
				AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(feedback.isShowing());
				String said = shadowOf(feedback).getMessage().toString();
				assertTrue(said, said.startsWith(n == 1 ? "Good Job!" : "You didn't try this!"));
			}
		}
		Flow.started(test, ScoreCard.class);
		assertEquals(3, saved(51).length());

		// the feedback hides itself after two seconds
		Thread.sleep(2500);
		Flow.idle(Duration.ZERO);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void finishEarlyAsksFirst() throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		Flow.choose(test, "Mars");
		Flow.click(test, R.id.finish);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling keeps the test running, and the two seconds idled afterwards still come off
		// the clock: 300 - 2 = 298.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Flow.idle(Duration.ofSeconds(2));
		assertFalse(confirm.isShowing());
		assertFalse(test.isFinishing());
		assertNear(298, secondsLeft(test));

		Flow.click(test, R.id.finish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idle(Duration.ZERO);
		assertTrue(test.isFinishing());
		Flow.started(test, ScoreCard.class);
		// Mars was chosen, so the first question is saved as correct.
		assertEquals(2, saved(50).getJSONObject(0).getInt("QStatus"));
		assertEquals(10, status(50));
	}

	@Test
	public void finishEarlyRecordsEachQuestionOnce() throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		Flow.click(test, R.id.next);
		Flow.choose(test, "7");
		Flow.click(test, R.id.finish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idle(Duration.ZERO);
		// Question 501, skipped with Next, and question 503, never reached, both get -1. Question
		// 502, with only 7 chosen, gets 1. Each is stored once.
		assertEquals("501=-1 502=1 503=-1", statuses(saved(50)));
	}

	@Test
	public void timeOutSavesTheQuestionAndOpensTheScoreCard() throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		Flow.choose(test, "Mars");
		Flow.click(test, R.id.next);
		Flow.choose(test, "7");
		// 301 seconds passes the 300-second limit. The open question 502 is saved with its choice,
		// and 503 is never recorded.
		Flow.idle(Duration.ofSeconds(301));
		assertTrue(test.isFinishing());
		Flow.started(test, ScoreCard.class);
		assertEquals("501=2 502=1", statuses(saved(50)));
		assertEquals(10, status(50));
	}

	/** Answers the first question, leaves on the second with nothing chosen, and resumes. */
	static StartTest answerOneLeaveAndResume(boolean byHome) throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		// 10 seconds on question 1 and 5 on question 2 leave 300 - 15 = 285 on the clock when the
		// test resumes.
		Flow.idle(Duration.ofSeconds(10));
		Flow.choose(test, "Mars");
		Flow.click(test, R.id.next);
		Flow.idle(Duration.ofSeconds(5));
		if (byHome) {
			Flow.click(test, R.id.home);
		} else {
			test.onBackPressed();
		}
		// Status 5 marks a test that was left partway through, and it makes the next start resume
		// at question 2.
		assertEquals(5, status(50));
		Flow.started(test, TestDirectory.class);

		StartTest resumed = Flow.startTest("General Knowledge");
		assertEquals("2 / 3", Flow.text(resumed, R.id.QuestionNumber).trim());
		assertNear(285, secondsLeft(resumed));
		return resumed;
	}

	@Test
	public void leavingAndResumingKeepsEarlierAnswers() throws Exception {
		StartTest resumed = answerOneLeaveAndResume(true);
		Flow.idle(Duration.ofSeconds(3));
		Flow.choose(resumed, "7", "11");
		Flow.click(resumed, R.id.next);
		assertEquals("501=2 502=2", statuses(saved(50)));
		// the time spent on the question before leaving counts too
		assertNear(8, saved(50).getJSONObject(1).getInt("TimeTaken"));
		Flow.choose(resumed, "Square");
		Flow.click(resumed, R.id.next);
		assertEquals("501=2 502=2 503=2", statuses(saved(50)));
		ScoreCard card = Flow.follow(resumed, ScoreCard.class);
		assertEquals("3-Correct", Flow.text(card, R.id.textView3).trim());
	}

	@Test
	public void resumeKeepsEarlierAnswersWhenTheTestEndsEarlyOrTimesOut() throws Exception {
		StartTest resumed = answerOneLeaveAndResume(false);
		Flow.choose(resumed, "7");
		Flow.click(resumed, R.id.finish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Flow.idle(Duration.ZERO);
		Flow.started(resumed, ScoreCard.class);
		// the question not reached is recorded as skipped
		assertEquals("501=2 502=1 503=-1", statuses(saved(50)));

		// a finished test starts afresh, then runs out of time after a resume
		resumed = answerOneLeaveAndResume(false);
		Flow.idle(Duration.ofSeconds(300));
		Flow.started(resumed, ScoreCard.class);
		assertEquals("501=2 502=-1", statuses(saved(50)));
	}

	@Test
	public void shuffledResumeAsksTheQuestionLeftOpenOnce() throws Exception {
		// The first shuffled question is left unanswered. After resuming, it must be one of the
		// three asked, and none may repeat.
		StartTest test = Flow.startTest("Numbers and Nature");
		String left = Flow.text(test, R.id.QuestionContent);
		test.onBackPressed();
		StartTest resumed = Flow.startTest("Numbers and Nature");
		Set<String> asked = new HashSet<String>();
		for (int n = 1; n <= 3; n++) {
			assertEquals(n + " / 3", Flow.text(resumed, R.id.QuestionNumber).trim());
			asked.add(Flow.text(resumed, R.id.QuestionContent));
			Flow.click(resumed, R.id.next);
		}
		assertTrue(asked.contains(left));
		assertEquals(3, asked.size());
		assertEquals(3, saved(51).length());
		// The real sleep lets the feedback dialogs close before the test ends.
		Thread.sleep(2500);
		Flow.idle(Duration.ZERO);
	}

	@Test
	public void questionStatusNeedsExactlyTheCorrectOptions() throws Exception {
		StartTest test = Flow.startTest("General Knowledge");
		Flow.click(test, R.id.next);
		// rows of question 502: 4, 7 (correct), 9, 11 (correct), 15
		assertEquals(-1, questionStatus(test));
		assertEquals(2, questionStatus(test, 1, 3));
		assertEquals(1, questionStatus(test, 1));
		assertEquals(1, questionStatus(test, 1, 3, 0));
		assertEquals(1, questionStatus(test, 0, 2));
	}

	static int questionStatus(StartTest test, Integer... rows) throws Exception {
		// Calls StartTest.scorecard for question 502 with the given rows selected, and reads only
		// QStatus from the object it returns.
		return test.scorecard(502, 1, 0, null, new JSONArray(), Arrays.asList(rows)).getInt("QStatus");
	}
}
