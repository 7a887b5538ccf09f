/*
 * Robolectric tests of ScoreCard and QuestionSummary. One helper plays a real run of General
 * Knowledge through Flow, and the tests check the counts, timing, score text, pie slices,
 * per-question rows and the buttons that leave the card. Another helper writes score_<id>.json
 * directly with chosen question statuses, to check how the score and its message come out. Empty
 * score and transient files are also checked, as is paging through answers in QuestionSummary.
 * ScoreCard and QuestionSummary are reopened with a null intent because they read everything they
 * show from files.
 */
package com.valdeZo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The score card and the per-question summary that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardTest {

	/** Takes t50: question 1 right, question 2 half right, question 3 skipped. */
	static ScoreCard takeGeneralKnowledge() {
		StartTest test = Flow.startTest("General Knowledge");
		// 40 seconds here and 30 on the next question give 70 seconds or more in all, which the
		// time-taken check below expects to be between 01:10 and 01:19.
		Flow.idle(Duration.ofSeconds(40));
		// Mars alone is correct for question 1. Question 2 needs both 7 and 11, so choosing only 7
		// gives status 1. Question 3 is left without a choice, so it is skipped.
		Flow.choose(test, "Mars");
		Flow.click(test, R.id.next);
		Flow.idle(Duration.ofSeconds(30));
		Flow.choose(test, "7");
		Flow.click(test, R.id.next);
		// The third Next is the Finish button of question 3, and it starts the score card.
		Flow.click(test, R.id.next);
		return Flow.follow(test, ScoreCard.class);
	}

	static int resultIcon(View view) {
		// Robolectric records the drawable resource that a background was inflated from, which
		// lets the result icons be compared by id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void scoreCardCountsScoresAndListsTheQuestions() {
		ScoreCard card = takeGeneralKnowledge();
		assertEquals("General Knowledge", Flow.text(card, R.id.testName));
		assertEquals("1-Correct", Flow.text(card, R.id.textView3).trim());
		assertEquals("1-Incorrect", Flow.text(card, R.id.textView4).trim());
		assertEquals("1-Skipped", Flow.text(card, R.id.textView5).trim());
		assertEquals("3", Flow.text(card, R.id.total));
		assertEquals("1", Flow.text(card, R.id.corrrectScore));
		assertTrue(Flow.text(card, R.id.timeTaken), Flow.text(card, R.id.timeTaken).matches("01:1\\d / 5 \\(min\\)"));
		// Statuses 2, 1 and -1 give 1 for the correct answer minus 0.25 for the wrong one, while
		// the skipped question adds nothing: 0.75.
		assertEquals("0.75 / 3", Flow.text(card, R.id.finalScore));
		assertEquals("Tough Luck! You scored 0.75 / 3!", Flow.text(card, R.id.scoreDisplay));

		// one slice each, in the legend's colours
		assertEquals(3, card.piedata.size());
		// The slices come in the order correct, incorrect, skipped, which matches the legend's
		// colours.
		assertEquals(Color.GREEN, card.piedata.get(0).color);
		assertEquals(Constants.INCORRECT, card.piedata.get(1).color);
		assertEquals(Constants.SKIPPED, card.piedata.get(2).color);
		ImageView chart = (ImageView) ((RelativeLayout) card.findViewById(R.id.graph)).getChildAt(0);
		// The card shows the chart as a bitmap in an ImageView, and the bitmap is 200 pixels wide.
		assertEquals(200, ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth());

		// a row per question, each followed by a divider
		TableLayout rows = card.findViewById(R.id.quesAns);
		// Three questions each add a row and a divider, so question i's row sits at child index 2
		// * i.
		assertEquals(6, rows.getChildCount());
		int[] icons = { R.drawable.tick1, R.drawable.cross1, R.drawable.exclamation };
		for (int i = 0; i < 3; i++) {
			TableRow row = (TableRow) rows.getChildAt(2 * i);
			assertEquals(icons[i], resultIcon(row.getChildAt(0)));
			assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith((i + 1) + ") "));
		}
		// Child 2 is question 2's row, so the summary opens at 2 / 3.
		rows.getChildAt(2).performClick();
		assertEquals("2 / 3", Flow.text(Flow.follow(card, QuestionSummary.class), R.id.questionPart));

		// Each exit is checked on a fresh card, since the previous one has already started another
		// screen.
		card = Flow.open(ScoreCard.class, null);
		Flow.click(card, R.id.review);
		assertEquals("1 / 3", Flow.text(Flow.follow(card, QuestionSummary.class), R.id.questionPart));
		card = Flow.open(ScoreCard.class, null);
		Flow.click(card, R.id.home);
		Flow.started(card, TestDirectory.class);
		card = Flow.open(ScoreCard.class, null);
		card.onBackPressed();
		Flow.started(card, TestDirectory.class);
	}

	/** Writes the score file that a run of t50 or t51 with these question statuses leaves. */
	static void scored(String testName, int testId, int... statuses) throws Exception {
		// Tapping the test's row rewrites test_transient.json, so the card reads this test's id
		// and settings.
		Flow.instructions(testName);
		JSONArray questions = new JSONArray();
		for (int i = 0; i < statuses.length; i++) {
			JSONArray answers = new JSONArray();
			// Option 1 is stored as an answer only for a status above 0; skipped questions keep an
			// empty answer list.
			if (statuses[i] > 0) {
				answers.put(1);
			}
			// The ids follow testId * 10 + 1 + i, for example 501, 502 and 503 for t50.
			questions.put(new JSONObject().put("QId", testId * 10 + 1 + i).put("QType", 0).put("TimeTaken", 10)
					.put("UserAnswers", answers).put("QStatus", statuses[i]));
		}
		JSONObject score = new JSONObject().put("TestInfo", new JSONObject().put("TestId", testId))
				.put("Modules", new JSONArray().put(new JSONObject().put("ModuleId", 1).put("ModuleQuestions", questions)));
		// Mode 0 is MODE_PRIVATE, so each call replaces the previous score file completely.
		RuntimeEnvironment.getApplication().openFileOutput("score_" + testId + ".json", 0)
				.write(score.toString().getBytes());
	}

	static String scoreShown() {
		return Flow.text(Flow.open(ScoreCard.class, null), R.id.scoreDisplay);
	}

	@Test
	public void scoreSubtractsNegativeMarksAndPicksItsMessage() throws Exception {
		scored("General Knowledge", 50, 2, 2, 2);
		// These cases show a 0.25 deduction for each status-1 question in t50: statuses 2, 2, 1
		// give 2 - 0.25 = 1.75, and 1, 1, 1 give -0.75. Full marks give "Congratulations", 1.75
		// and 2.0 give "Good job", and 1.0 or less gives "Tough Luck".
		assertEquals("Congratulations! You scored 3.0 / 3!", scoreShown());
		scored("General Knowledge", 50, 2, 2, 1);
		assertEquals("Good job! You scored 1.75 / 3!", scoreShown());
		scored("General Knowledge", 50, 2, 1, 1);
		assertEquals("Tough Luck! You scored 0.5 / 3!", scoreShown());
		scored("General Knowledge", 50, 1, 1, 1);
		assertEquals("Tough Luck! You scored -0.75 / 3!", scoreShown());
		// t51 has no negative marking
		scored("Numbers and Nature", 51, 2, 2, 1);
		assertEquals("Good job! You scored 2.0 / 3!", scoreShown());
		scored("Numbers and Nature", 51, 2, -1, -1);
		assertEquals("Tough Luck! You scored 1.0 / 3!", scoreShown());
	}

	@Test
	public void emptyFilesLeaveTheScreensBlankInsteadOfHanging() throws Exception {
		ScoreCard card = takeGeneralKnowledge();
		((TableLayout) card.findViewById(R.id.quesAns)).getChildAt(0).performClick();
		// The score file is emptied after the row is tapped but before the summary opens, so the
		// summary and a new card see no recorded answers and count every question as skipped.
		RuntimeEnvironment.getApplication().openFileOutput("score_50.json", 0).close();
		QuestionSummary summary = Flow.follow(card, QuestionSummary.class);
		assertEquals("You skipped this question.", Flow.text(summary, R.id.userAnswers));
		assertEquals(R.drawable.exclamation, resultIcon(summary.findViewById(R.id.userResult)));
		assertEquals("3-Skipped", Flow.text(Flow.open(ScoreCard.class, null), R.id.textView5).trim());

		// With an empty transient file, the test name is left blank rather than filled in.
		RuntimeEnvironment.getApplication().openFileOutput("test_transient.json", 0).close();
		assertEquals("", Flow.text(Flow.open(ScoreCard.class, null), R.id.testName));
	}

	@Test
	public void questionSummaryStepsThroughTheAnswers() {
		ScoreCard card = takeGeneralKnowledge();
		((TableLayout) card.findViewById(R.id.quesAns)).getChildAt(4).performClick();
		// Child 4 is question 3's row, the last one, so Next is hidden.
		QuestionSummary summary = Flow.follow(card, QuestionSummary.class);

		// question 3: its image, numbered options, skipped
		LinearLayout question = summary.findViewById(R.id.questionsum);
		assertEquals("What shape is shown below?", ((TextView) question.getChildAt(0)).getText().toString());
		assertTrue(((ImageView) question.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		assertEquals("1) Square\n2) Circle", ((TextView) question.getChildAt(2)).getText().toString().trim());
		assertEquals("You skipped this question.", Flow.text(summary, R.id.userAnswers));
		assertEquals("1) Square", Flow.text(summary, R.id.correctAnswers).trim());
		assertEquals("It has four equal sides and four right angles.", Flow.text(summary, R.id.explanation));
		assertEquals(R.drawable.exclamation, resultIcon(summary.findViewById(R.id.userResult)));
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.nextQuestion).getVisibility());

		Flow.click(summary, R.id.previousQuestion);
		assertEquals("2 / 3", Flow.text(summary, R.id.questionPart));
		assertEquals("2) 7", Flow.text(summary, R.id.userAnswers).trim());
		assertEquals("2) 7\n4) 11", Flow.text(summary, R.id.correctAnswers).trim());
		assertEquals(R.drawable.cross1, resultIcon(summary.findViewById(R.id.userResult)));
		// Question 2 has no image, so the question area holds only its text and options.
		assertEquals(2, question.getChildCount());

		Flow.click(summary, R.id.previousQuestion);
		assertEquals("1 / 3", Flow.text(summary, R.id.questionPart));
		assertEquals(R.drawable.tick1, resultIcon(summary.findViewById(R.id.userResult)));
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.previousQuestion).getVisibility());
		// Previous on the first question leaves the summary at 1 / 3.
		Flow.click(summary, R.id.previousQuestion);
		assertEquals("1 / 3", Flow.text(summary, R.id.questionPart));
		Flow.click(summary, R.id.nextQuestion);
		assertEquals("2 / 3", Flow.text(summary, R.id.questionPart));
		assertFalse(summary.isFinishing());

		Flow.click(summary, R.id.summary);
		Flow.started(summary, ScoreCard.class);
		// Each way out is tried on a fresh summary, because the one before has already started the
		// card.
		summary = Flow.open(QuestionSummary.class, null);
		summary.onBackPressed();
		Flow.started(summary, ScoreCard.class);
		summary = Flow.open(QuestionSummary.class, null);
		Flow.click(summary, R.id.home);
		Flow.started(summary, TestDirectory.class);
	}
}
