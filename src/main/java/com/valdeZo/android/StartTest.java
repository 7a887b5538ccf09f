/*
 * Runs a timed multiple-choice test one question at a time and records every answer in a per-test
 * score file. Settings come from test_transient.json and questions from a raw resource named "t"
 * plus the test id. The test's entry in tests_home.json is rewritten as it moves between status 1
 * (fresh), 5 (running or left to resume) and 10 (written by the finish and time-up paths).
 * onCreate reads the settings and calls examineJSONFile, which starts the countdown and calls
 * getQuestion; each Next tap saves the current entry and calls getQuestion again with the
 * following position, so the whole question flow runs through that method's listeners. Row
 * selection lives in color1 to color5, the current options in the parallel optionIds and
 * optionCloseness, and answers in listJSONObject plus, after a resume, testJSONObject; finishing,
 * time-up, back and home each rewrite score_<id>.json in full before opening ScoreCard or
 * TestDirectory.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-question state is reset at the start of getQuestion, while test-wide state such as elapsed
 * time, saved entries and the shuffle queue lives across calls and is read by listeners created
 * anew for each question.
 */
public class StartTest extends Activity {

	/**
	 * Layout that receives a question's image view; Next empties it only when questionImageStatus
	 * says an image was added.
	 */
	LinearLayout content;
	/**
	 * optionsSize is the current question's option count, which decides how many rows, colors and
	 * option ids every submit path reads; moduleId comes from the first module of the raw resource
	 * and is written back into each saved file.
	 */
	int optionsSize, moduleId;
	/**
	 * Milliseconds left as of the last timer tick, set by onTick; it stays 0 until the first tick,
	 * and every elapsed-time formula divides it by 1000 to get whole seconds.
	 */
	long timeDuration;
	/**
	 * Answer texts built per question: getQuestion recreates both with their labels, and the
	 * answer handler and the auto-answer dialog append to them.
	 */
	StringBuilder correctAns;
	StringBuffer selectAns;
	/**
	 * The five option rows, looked up again in getQuestion; rows past optionsSize are hidden but
	 * are still reset by setOptionRowBackgroundColor.
	 */
	TableRow optionRow1, optionRow2, optionRow3, optionRow4, optionRow5;
	/**
	 * Closeness per displayed option, in the same order as optionIds and the shown texts; the code
	 * treats 100 as a correct option everywhere.
	 */
	List<Integer> optionCloseness;
	public static Button next;
	/**
	 * Id and type of the question on screen, set in getQuestion and stored by scorecard in the
	 * saved entry.
	 */
	int qId, Q_TYPE;
	/**
	 * One more than the position passed to getQuestion: the Next handler passes it on as the next
	 * position, and it equals the question count on the last question, which turns the button into
	 * Finish.
	 */
	int key;
	/**
	 * Settings read from test_transient.json in onCreate; test_duration is in seconds and is the
	 * base of every time calculation.
	 */
	int test_id, test_duration, total_questions,groupId;
	boolean question_shuffle;
	boolean show_auto_answer, show_correct_answer;
	/**
	 * Countdown label, looked up in examineJSONFile before the timer starts because onTick writes
	 * to it.
	 */
	TextView time;
	/**
	 * Row colors gathered in row order when a question is submitted; getQuestion replaces the list
	 * per question, and position i in it maps to optionIds[i].
	 */
	List<Integer> color;
	final Context context = this;
	/**
	 * Selection state of each option row, compared against Constants values instead of reading the
	 * view; setOptionRowBackgroundColor puts all five back to the default after each submit.
	 */
	int color1 = Constants.DEFAULT_COLOR, color2 = Constants.DEFAULT_COLOR,
			color3 = Constants.DEFAULT_COLOR, color4 = Constants.DEFAULT_COLOR,
			color5 = Constants.DEFAULT_COLOR;
	String test_name;
	/**
	 * Flags telling the Next handler which dynamically added images were shown for this question.
	 */
	boolean questionImageStatus = false, optionImageStatus1 = false,
			optionImageStatus2 = false, optionImageStatus3 = false,
			optionImageStatus4 = false, optionImageStatus5 = false;
	/**
	 * Option ids the user picked, as saved in UserAnswers; set either by a submit path from the
	 * colors or by the answer handler.
	 */
	JSONArray selectedOptionIds;
	/**
	 * Option ids in display order, so optionIds[i] belongs to row i + 1.
	 */
	int[] optionIds;
	/**
	 * Entries recorded in this run of the activity; each save writes them after the entries loaded
	 * on resume.
	 */
	List<JSONObject> listJSONObject = new ArrayList<JSONObject>();
	boolean optionRandomization;
	/**
	 * Seconds already charged to a resumed question whose saved entry had no answers; the next
	 * Next adds it to both RemainingTime and TimeTaken and then sets it back to 0.
	 */
	int skippedQuestionTime = 0;
	/**
	 * Index of the last question, that is the question count minus one.
	 */
	public static int totalQuestions;
	int q_status;
	/**
	 * Filled only on resume: index 0 holds the saved TestInfo and the rest are the saved entries
	 * in file order.
	 */
	List<JSONObject> testJSONObject = new ArrayList<JSONObject>();
	/**
	 * Queue of raw-resource question indexes used when question_shuffle is set; getQuestion takes
	 * and removes the head on every call.
	 */
	List<Integer> questionIndex = new ArrayList<Integer>();
	/**
	 * QIds of the entries loaded on resume.
	 */
	List<Integer> completedQuestionIds = new ArrayList<Integer>();
	int testStatus;
	public static boolean doYouWantToFinish = false;
	/**
	 * Seconds of test time already accounted for in saved entries; a question's TimeTaken is the
	 * elapsed time now minus this value, after which it moves up to the elapsed time.
	 */
	public static int countTime = 0;
	/**
	 * Shared countdown started in examineJSONFile and cancelled by the finish, time-up, back and
	 * home paths.
	 */
	public static MyCount timer;
	/**
	 * True once the answer handler has captured the selection for this question; getQuestion sets
	 * it back to false.
	 */
	boolean checkSubmitAnswer = false;
	/**
	 * Positions (0 to 4) of the selected options, which scorecard uses for grading.
	 */
	List<Integer> selected_option_index = new ArrayList<Integer>();

	/**
	 * Reads the test settings from test_transient.json; if the file is missing or a key lacks, the
	 * fields not yet reached keep their Java defaults (0, null, false) and the flow still goes on
	 * to examineJSONFile.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_test);
		try {
			FileInputStream readFile = this.openFileInput("test_transient.json");
			// available() is taken as the file length, and readFully then fills the whole buffer
			// in one call.
			byte[] buffer = new byte[readFile.available()];
			new DataInputStream(readFile).readFully(buffer);
			readFile.close();
			// The bytes are decoded with the platform default charset.
			String response = new String(buffer);
			JSONObject recentTestInfo = new JSONObject(response);
			test_id = recentTestInfo.getInt("RunTestId");
			test_name = recentTestInfo.getString("RunTestName");
			test_duration = recentTestInfo.getInt("RunTestDuration");
			question_shuffle = recentTestInfo
					.getBoolean("RunTestQuestionShuffle");
			show_correct_answer = recentTestInfo
					.getBoolean("RunTestShowCorrectAnswer");
			show_auto_answer = recentTestInfo
					.getBoolean("RunTestShowAutoAnswer");
			groupId = recentTestInfo.getInt("RunTestGroupId");
			total_questions = recentTestInfo
					.getInt("RunTestTotalQuestions");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Read separately from the same file through getTestStatus.
		testStatus = getTestStatus();
		TextView testNametxtView =  (TextView) findViewById(R.id.testName);
		testNametxtView.setText(test_name);
		examineJSONFile();
	}

	/**
	 * Starts the test from the status read in onCreate: a fresh start on 1, a resume from
	 * score_<id>.json on 5; any other status shows no question and starts no timer.
	 */
	void examineJSONFile() {
		// This local Button shadows the static field next, which getQuestion assigns later.
		Button next = (Button)findViewById(R.id.next);
		// status 1: fresh start, status 5: resume a running test
		if (testStatus == 1) {
			// The status is stored as 5 before the first question is shown, so leaving and
			// reopening takes the resume branch.
			testStatus = 5;
			countTime = 0;
			setTestStatus(testStatus, test_id);
			time = (TextView) findViewById(R.id.time);
			// test_duration is in seconds, so a 600-second test gives a 600000 ms countdown
			// ticking once a second.
			timer = new MyCount(test_duration * 1000, 1000);
			timer.start();
			next.setText("Next");
			// With shuffling every raw-resource index 0 to n-1 is queued in random order;
			// getQuestion(0) then takes the head, and k is used only for the counter.
			if (question_shuffle) {
				int totalQuesCount = getTotalQuestions(test_id);
				for (int i = 0; i < totalQuesCount; i++)
					questionIndex.add(i);
				Collections.shuffle(questionIndex);
			}
			getQuestion(0);
		} else if (testStatus == 5) {
			// Rewritten with the same value, which also rebuilds the test's entry in
			// tests_home.json.
			testStatus = 5;
			setTestStatus(testStatus, test_id);
			try {
				// Any failure in this block, including a missing score file, ends in the toast
				// below with no question shown.
				InputStream _is = this.openFileInput("score_" + test_id
						+ ".json");
				byte[] _buff = new byte[_is.available()];
				new DataInputStream(_is).readFully(_buff);
				String _scoreCard = new String(_buff);
				JSONObject scoreCardJson = new JSONObject(_scoreCard);
				// TestInfo is kept at index 0 so the save paths can write it back unchanged.
				testJSONObject.add(scoreCardJson.getJSONObject("TestInfo"));
				JSONArray modules = scoreCardJson.getJSONArray("Modules");
				JSONObject innerModule = modules.getJSONObject(0);
				JSONArray moduleQuestions = innerModule
						.getJSONArray("ModuleQuestions");
				// An empty ModuleQuestions array makes the lookup of the last entry throw, which
				// lands in the toast.
				int finishedQuestions = moduleQuestions.length();
				JSONObject lastQuestionJsonObject = moduleQuestions
						.getJSONObject(finishedQuestions - 1);
				int calculateTime = 0, i = 0;
				// Sums the saved TimeTaken values into elapsed seconds: entries of 30 and 45
				// seconds give countTime 75, and a 600-second test restarts its timer at (600 -
				// 75) * 1000 ms.
				for (i = 0; i < moduleQuestions.length(); i++) {
					testJSONObject.add(moduleQuestions.getJSONObject(i));
					calculateTime += moduleQuestions.getJSONObject(i).getInt(
							"TimeTaken");
					completedQuestionIds.add(moduleQuestions.getJSONObject(i)
							.getInt("QId"));
				}
				countTime = calculateTime;
				time = (TextView) findViewById(R.id.time);
				timer = new MyCount((test_duration - countTime) * 1000, 1000);
				timer.start();
				if (question_shuffle) {
					int totalQuesCount = getTotalQuestions(test_id);
					questionIndex = new ArrayList<Integer>();
					if (testStatus == 5) {
						// getQuestionIds leaves out a last entry with no answers, so that question
						// is queued again.
						List<Integer> question_ids_list = getQuestionIds(test_id);
						String Test_id = "t" + String.valueOf(test_id);
						// getIdentifier returns 0 when no raw resource matches, and
						// openRawResource then throws.
						int testFileId = getResources().getIdentifier(Test_id,
								"raw", getPackageName());
						InputStream istrem = this.getResources()
								.openRawResource(testFileId);
						byte[] buffer = new byte[istrem.available()];
						// Reads until end of stream into the buffer sized by available(); each
						// read starts again at offset 0 of the buffer.
						while (istrem.read(buffer) != -1)
							;
						JSONArray testQuestions = new JSONObject(new String(
								buffer)).getJSONArray("Modules").getJSONObject(0)
								.getJSONArray("ModuleQuestions");
						// queue only the questions not answered yet
						for (i = 0; i < testQuestions.length(); i++) {
							int q_id = testQuestions.getJSONObject(i).getInt(
									"QId");
							boolean flg = false;
							for (int j = 0; j < question_ids_list.size(); j++) {
								// The Integer from the list is unboxed against the int, so this
								// compares values.
								if (question_ids_list.get(j) == q_id) {
									flg = true;
									break;
								}
							}
							if (flg == false)
								questionIndex.add(i);
						}
						istrem.close();
					} else {
						for (i = 0; i < totalQuesCount; i++) {
							questionIndex.add(i);
						}
					}
					Collections.shuffle(questionIndex);
					// As below, a last entry with no UserAnswers is asked again, not saved twice.
					if (lastQuestionJsonObject.getJSONArray("UserAnswers").length() == 0) {
						skippedQuestionTime = lastQuestionJsonObject.getInt("TimeTaken");
						// The index is finishedQuestions, not finishedQuestions - 1, because
						// TestInfo sits at index 0: with 3 saved entries the list holds 4 items
						// and the last entry is item 3.
						testJSONObject.remove(finishedQuestions);
					}
					// The argument is the count already done: 10 questions with 3 still queued
					// gives getQuestion(7), shown as "8 / 10".
					getQuestion(totalQuesCount - questionIndex.size());
				} else {
					// Without shuffling, the resume position is the number of saved entries, minus
					// one when the last entry has no answers: 4 entries with an empty last one
					// reopen position 3, the fourth question.
					if (lastQuestionJsonObject.getJSONArray("UserAnswers")
							.length() == 0) {
						skippedQuestionTime = lastQuestionJsonObject
								.getInt("TimeTaken");
						testJSONObject.remove(finishedQuestions);
						if (question_shuffle) {
							int totalQuesCount = getTotalQuestions(test_id);
							questionIndex = new ArrayList<Integer>();
							for (i = finishedQuestions - 1; i < totalQuesCount; i++)
								questionIndex.add(i);
							Collections.shuffle(questionIndex);
						}
						// Its QId goes too, since the question will be recorded again.
						completedQuestionIds.remove(completedQuestionIds.size() - 1);
						getQuestion(finishedQuestions - 1);
					} else if (lastQuestionJsonObject.getJSONArray(
							"UserAnswers").length() > 0) {
						// A last entry with answers is complete, so no time is carried into the
						// next question.
						skippedQuestionTime = 0;
						if (question_shuffle) {
							int totalQuesCount = getTotalQuestions(test_id);
							questionIndex = new ArrayList<Integer>();
							for (i = finishedQuestions; i < totalQuesCount; i++)
								questionIndex.add(i);
							Collections.shuffle(questionIndex);
						}
						
						getQuestion(finishedQuestions);
					}
				}
				_is.close();
			} catch (Exception e) {
				Toast.makeText(this, "RESUME IF : " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Splits on a literal delimiter, keeping empty pieces between adjacent delimiters. One leading
	 * delimiter is dropped and a trailing one is added when missing, so one pass can count the
	 * pieces and a second can fill an array of exact size: "Pick#image#a.png" becomes
	 * "Pick#image#a.png#image#" and yields ["Pick", "a.png"]. Null content or an empty delimiter
	 * throws NullPointerException.
	 */
	public String[] split(String content, String delimiter) {
		String[] arrayElements = null;
		int iCounter = 0, iSplitIndex = 0, i = 0;

		if (content != null) {
			if (delimiter.length() > 0) {
				if (content.startsWith(delimiter)) {
					content = content.substring(delimiter.length());
				}

				if (!content.endsWith(delimiter)) {
					content = content + delimiter;
				}

				// The first pass counts occurrences, stepping past each match so overlapping
				// matches are counted once.
				while ((iSplitIndex = content.indexOf(delimiter, iSplitIndex)) != -1) {
					iCounter++;
					iSplitIndex += delimiter.length();
				}

				arrayElements = new String[iCounter];
				iSplitIndex = 0;
				iCounter = 0;

				// The second pass copies each piece from the last cut up to the next delimiter.
				while ((i = content.indexOf(delimiter, iSplitIndex)) != -1) {
					arrayElements[iCounter++] = content.substring(iSplitIndex,
							i);

					iSplitIndex = i + delimiter.length();
				}
			} else {
				throw new NullPointerException(
						"Delimeter cannot be null or empty.");
			}
		} else {
			throw new NullPointerException("Input string cannot be null.");
		}

		return arrayElements;
	}

	/**
	 * Decodes an image from the assets folder; an IOException is only printed and null is
	 * returned.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();

		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			// decodeStream returns null when the data is not a decodable image.
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows the question at position k and wires every handler for it, reading the raw test
	 * resource again on each call. With shuffling the question comes from the head of
	 * questionIndex and k only drives the counter and the last-question check; without it, k
	 * indexes ModuleQuestions. The Next handler ends by calling this method with key, so it is
	 * re-entered once per question. Any exception is shown as a toast and the screen keeps what it
	 * showed before.
	 */
	@SuppressLint({ "DefaultLocale", "ResourceAsColor" })
	private void getQuestion(final int k) {
		try {
			optionRow1 = (TableRow) findViewById(R.id.option1);
			optionRow2 = (TableRow) findViewById(R.id.option2);
			optionRow3 = (TableRow) findViewById(R.id.option3);
			optionRow4 = (TableRow) findViewById(R.id.option4);
			optionRow5 = (TableRow) findViewById(R.id.option5);
			TextView timetxt = (TextView) findViewById(R.id.time);
			timetxt.setTextAppearance(StartTest.this, R.style.testDirTestSize);
			TextView txtView = (TextView) findViewById(R.id.QuestionNumber);
			txtView.setTextAppearance(StartTest.this, R.style.testDirTestSize);
			// Per-question state is reset here; the row colors are reset by the submit paths
			// through setOptionRowBackgroundColor instead.
			selected_option_index.clear();
			checkSubmitAnswer = false;
			color  = new ArrayList<Integer>();
			correctAns = new StringBuilder("Correct Answer : ");
			selectAns = new StringBuffer("Your Answer : ");
			// For test 12 the resource is the raw file named t12.
			String Test_id = "t" + String.valueOf(test_id);
			int fileId = getResources().getIdentifier(Test_id, "raw",
					getPackageName());
			InputStream is = this.getResources().openRawResource(fileId);
			byte[] buffer = new byte[is.available()];
			while (is.read(buffer) != -1)
				;
			String response = new String(buffer);
			JSONObject testJson = new JSONObject(response);
			JSONArray modules = testJson.getJSONArray("Modules");
			JSONObject module = modules.getJSONObject(0);
			moduleId = module.getInt("ModuleId");
			JSONArray moduleQuestions = module.getJSONArray("ModuleQuestions");
			key = k + 1;
			// With 10 questions totalQuestions is 9 and the counter at k = 0 reads "1 / 10".
			totalQuestions = moduleQuestions.length() - 1;
			txtView.setText((k + 1) + " / " + (totalQuestions + 1) + "   ");
			txtView.setTextAppearance(StartTest.this,
					R.style.testDirTestSize);
			// Past the last question only the counter is updated.
			if (k < moduleQuestions.length()) {
				String question_content;
				JSONObject moduleQuestion;
				if (question_shuffle == true) {
					// The head is removed, so each call consumes one queue entry.
					moduleQuestion = moduleQuestions.getJSONObject(questionIndex.get(0));
					questionIndex.remove(0);
				} else {
					moduleQuestion = moduleQuestions.getJSONObject(k);
				}
				question_content = moduleQuestion.getString("QContent");
				
				
				
				content = (LinearLayout) findViewById(R.id.content);
				String msg[] = new String[1];
				msg[0] = question_content;
				// "#image#" splits the text into the shown part and an asset file name; the image
				// name is taken only on an exact match with a file in the asset root, and only
				// then is questionImageStatus set.
				if (question_content.indexOf("#image#") >= 0) {
					msg = split(question_content, "#image#");
					String[] assetsImagesList = getAssets().list("");
					String imageName = null;
					for (int x = 0; x < assetsImagesList.length; x++) {
						if (msg[1].equals(assetsImagesList[x])) {
							questionImageStatus = true;
							imageName = assetsImagesList[x];
							break;
						}
					}
					ImageView imageInQuestion = new ImageView(this);
					Bitmap addingImage = getBitmapFromAsset(imageName);
					imageInQuestion.setImageBitmap(addingImage);
					content.addView(imageInQuestion);
				}
				List<String> optionsContents = new ArrayList<String>();
				List<Integer> optionIDs = new ArrayList<Integer>();
				JSONObject optionJson;
				// Options is read with getString and parsed again, which accepts a JSON array
				// value as well as a string holding one.
				JSONArray optionsJson = new JSONArray(
						moduleQuestion.getString("Options"));
				optionRandomization = moduleQuestion.getBoolean("ShuffleOptions");
				// With shuffling, the ids are shuffled first and each is then matched back to its
				// option to fill texts, ids and closeness in the shuffled order; if two options
				// share an id, both positions get the first one's text and closeness.
				if(optionRandomization == true){
					optionCloseness = new ArrayList<Integer>();
					optionIds = new int[optionsJson.length()];
					for(int j = 0;j<optionsJson.length();j++){
						optionJson = optionsJson.getJSONObject(j);
						optionIDs.add(optionJson.getInt("OptionId"));
					}
					Collections.shuffle(optionIDs);				
					optionsSize = optionIDs.size();
					// Only 2 to 5 options are laid out. Any other count leaves the rows as the
					// previous question left them. Hidden rows are INVISIBLE, so they still take up
					// space.
					if (optionsSize == 2) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.INVISIBLE);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 3) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 4) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.VISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 5) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.VISIBLE);
						optionRow5.setVisibility(View.VISIBLE);
					}
					for(int j = 0;j<optionIDs.size();j++){
						for(int i = 0;i<optionsJson.length();i++){
							optionJson = optionsJson.getJSONObject(i);
							if(optionIDs.get(j) == optionJson.getInt("OptionId")){
								optionsContents.add(optionJson.getString("OptionContent"));
								optionIds[j] = optionJson.getInt("OptionId");
								optionCloseness.add(optionJson.getInt("OptionCloseness"));
								break;
							}
						}
					}
				}else{
					// Without shuffling, texts, ids and closeness are copied in resource order.
					optionCloseness = new ArrayList<Integer>();
					optionIds = new int[optionsJson.length()];
					for(int j = 0;j<optionsJson.length();j++){
						optionJson = optionsJson.getJSONObject(j);
						optionsContents.add(optionJson.getString("OptionContent"));
						optionIds[j] = optionJson.getInt("OptionId");
						optionCloseness.add(optionJson.getInt("OptionCloseness"));
					}
					optionsSize = optionIds.length;
					if (optionsSize == 2) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.INVISIBLE);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 3) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 4) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.VISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
					}
					if (optionsSize == 5) {
						optionRow1.setVisibility(View.VISIBLE);
						optionRow2.setVisibility(View.VISIBLE);
						optionRow3.setVisibility(View.VISIBLE);
						optionRow4.setVisibility(View.VISIBLE);
						optionRow5.setVisibility(View.VISIBLE);
					}
					for(int j = 0;j<optionIDs.size();j++){
						for(int i = 0;i<optionsJson.length();i++){
							optionJson = optionsJson.getJSONObject(i);
							if(optionIDs.get(j) == optionJson.getInt("OptionId")){
								optionsContents.add(optionJson.getString("OptionContent"));
								optionIds[j] = optionJson.getInt("OptionId");
								optionCloseness.add(optionJson.getInt("OptionCloseness"));
								break;
							}
						}
					}
				}
				
				
				// QType 1: multiple choice, 0: single choice
				int qtype = moduleQuestion.getInt("QType");
				if (qtype == 1) {
					TextView txtView1 = (TextView) findViewById(R.id.QuestionContent);
					// Html.fromHtml renders markup in the question text.
					txtView1.setText(Html.fromHtml(msg[0]));
					
					TextView multiple = (TextView) findViewById(R.id.optionsSize);
					multiple.setText(Html
							.fromHtml("<br><br><i><font size=\"1\">Select Multiple options</font></i>"));
				} else if (qtype == 0) {
					TextView txtView1 = (TextView) findViewById(R.id.QuestionContent);
					txtView1.setText(Html.fromHtml(msg[0]));
					
					TextView single = (TextView) findViewById(R.id.optionsSize);
					single.setText(Html
							.fromHtml("<br><br><i><font size=\"1\">Select Single option</font></i>"));
				}
				TextView txtViewTest = (TextView) findViewById(R.id.QuestionContent);
				txtViewTest.setTextAppearance(this, R.style.testDirTestSize);
				final LinearLayout optionLayout1 = (LinearLayout) findViewById(R.id.llopt1);
				final LinearLayout optionLayout2 = (LinearLayout) findViewById(R.id.llopt2);
				final LinearLayout optionLayout3 = (LinearLayout) findViewById(R.id.llopt3);
				final LinearLayout optionLayout4 = (LinearLayout) findViewById(R.id.llopt4);
				final LinearLayout optionLayout5 = (LinearLayout) findViewById(R.id.llopt5);
				
				// Each shown option text is numbered "1) " to "5) " and placed by
				// setOptionToLayout, which gives its TextView the id 1 to 5 that the row listeners
				// look up.
				if (optionsSize > 1) {
					if (optionsSize == 2) {
						String option_content1 = "1) "
								+ optionsContents.get(0);
						String option_content2 = "2) "
								+ optionsContents.get(1);						
						setOptionToLayout(optionLayout1,option_content1,1);
						setOptionToLayout(optionLayout2,option_content2,2);
						// Rows are put back to the default color and made clickable again, since
						// the answer handler disables and recolors them.
						optionRow1 = (TableRow) findViewById(R.id.option1);
						optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow2 = (TableRow) findViewById(R.id.option2);
						optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow3.setVisibility(View.INVISIBLE);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
						optionRow1.setClickable(true);
						optionRow2.setClickable(true);
					} else if (optionsSize == 3) {
						String option_content1 = "1) "
								+ optionsContents.get(0);
						String option_content2 = "2) "
								+ optionsContents.get(1);
						String option_content3 = "3) "
								+ optionsContents.get(2);						
						setOptionToLayout(optionLayout1,option_content1,1);
						setOptionToLayout(optionLayout2,option_content2,2);
						setOptionToLayout(optionLayout3,option_content3,3);
						optionRow1 = (TableRow) findViewById(R.id.option1);
						optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow2 = (TableRow) findViewById(R.id.option2);
						optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow3 = (TableRow) findViewById(R.id.option3);
						optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow4.setVisibility(View.INVISIBLE);
						optionRow5.setVisibility(View.INVISIBLE);
						optionRow1.setClickable(true);
						optionRow2.setClickable(true);
						optionRow3.setClickable(true);
					} else if (optionsSize == 4) {
						String option_content1 = "1) "
								+ optionsContents.get(0);
						String option_content2 = "2) "
								+ optionsContents.get(1);
						String option_content3 = "3) "
								+ optionsContents.get(2);
						String option_content4 = "4) "
								+ optionsContents.get(3);						
						setOptionToLayout(optionLayout1,option_content1,1);
						setOptionToLayout(optionLayout2,option_content2,2);
						setOptionToLayout(optionLayout3,option_content3,3);
						setOptionToLayout(optionLayout4,option_content4,4);
						optionRow1 = (TableRow) findViewById(R.id.option1);
						optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow2 = (TableRow) findViewById(R.id.option2);
						optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow3 = (TableRow) findViewById(R.id.option3);
						optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow4 = (TableRow) findViewById(R.id.option4);
						optionRow5.setVisibility(View.INVISIBLE);
						optionRow1.setClickable(true);
						optionRow2.setClickable(true);
						optionRow3.setClickable(true);
						optionRow4.setClickable(true);
					} else if (optionsSize == 5) {
						String option_content1 = "1) "
								+ optionsContents.get(0);
						String option_content2 = "2) "
								+ optionsContents.get(1);
						String option_content3 = "3) "
								+ optionsContents.get(2);
						String option_content4 = "4) "
								+ optionsContents.get(3);
						String option_content5 = "5) "
								+ optionsContents.get(4);						
						setOptionToLayout(optionLayout1,option_content1,1);
						setOptionToLayout(optionLayout2,option_content2,2);
						setOptionToLayout(optionLayout3,option_content3,3);
						setOptionToLayout(optionLayout4,option_content4,4);
						setOptionToLayout(optionLayout5,option_content5,5);
						optionRow1 = (TableRow) findViewById(R.id.option1);
						optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow2 = (TableRow) findViewById(R.id.option2);
						optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow3 = (TableRow) findViewById(R.id.option3);
						optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
						optionRow4 = (TableRow) findViewById(R.id.option4);
						optionRow5 = (TableRow) findViewById(R.id.option5);
						optionRow1.setClickable(true);
						optionRow2.setClickable(true);
						optionRow3.setClickable(true);
						optionRow4.setClickable(true);
						optionRow5.setClickable(true);
					}
				}
				Q_TYPE = moduleQuestion.getInt("QType");
				qId = moduleQuestion.getInt("QId");
				// The answer button appears once an option is tapped, when show_correct_answer is
				// set.
				final TextView answer = (TextView) findViewById(R.id.answer);
				answer.setTextAppearance(this, R.style.testDirTestSize);
				// Multiple choice: each row toggles only its own selection, and the option text
				// turns white when selected and black when cleared.
				if (qtype == 1) {
					optionRow1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (color1 == Constants.DEFAULT_COLOR) {
								optionRow1.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
								color1 = Constants.SELECT_OPTION_COLOR;
								TextView txt = (TextView)findViewById(1);
								txt.setTextColor(Color.WHITE);
							} else {
								optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
								color1 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(1);
								txt.setTextColor(Color.BLACK);
							}
							if (show_correct_answer) {
								answer.setVisibility(View.VISIBLE);
							}
						}
					});
					optionRow2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (color2 == Constants.SELECT_OPTION_COLOR) {
								optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
								color2 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(2);
								txt.setTextColor(Color.BLACK);
							} else {
								optionRow2.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
								color2 = Constants.SELECT_OPTION_COLOR;
								TextView txt = (TextView)findViewById(2);
								txt.setTextColor(Color.WHITE);
							}
							if (show_correct_answer) {
								answer.setVisibility(View.VISIBLE);
							}
						}
					});
					// Listeners are attached only to the rows within optionsSize.
					if (optionsSize >= 3) {
						optionRow3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (color3 == Constants.SELECT_OPTION_COLOR) {
									optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
									color3 = Constants.DEFAULT_COLOR;
									TextView txt = (TextView)findViewById(3);
									txt.setTextColor(Color.BLACK);
								} else {
									optionRow3.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
									color3 = Constants.SELECT_OPTION_COLOR;
									TextView txt = (TextView)findViewById(3);
									txt.setTextColor(Color.WHITE);
								}
								if (show_correct_answer) {
									answer.setVisibility(View.VISIBLE);
								}
							}
						});
						if (optionsSize >= 4) {
							optionRow4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (color4 == Constants.SELECT_OPTION_COLOR) {
										optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
										color4 = Constants.DEFAULT_COLOR;
										TextView txt = (TextView)findViewById(4);
										txt.setTextColor(Color.BLACK);
									} else {
										optionRow4
												.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
										color4 = Constants.SELECT_OPTION_COLOR;
										TextView txt = (TextView)findViewById(4);
										txt.setTextColor(Color.WHITE);
									}
									if (show_correct_answer) {
										answer.setVisibility(View.VISIBLE);
									}
								}
							});
							if (optionsSize == 5) {
								optionRow5.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (color5 == Constants.SELECT_OPTION_COLOR) {
											optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											TextView txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										} else {
											optionRow5
													.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
											color5 = Constants.SELECT_OPTION_COLOR;
											TextView txt = (TextView)findViewById(5);
											txt.setTextColor(Color.WHITE);
										}
										if (show_correct_answer)
											answer.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}
				} else if (Q_TYPE == 0) {
					// Single choice: choosing a row clears every other row in range, so at most
					// one color holds SELECT_OPTION_COLOR; tapping the chosen row again clears it.
					optionRow1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (color1 == Constants.DEFAULT_COLOR) {
								optionRow1.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
								color1 = Constants.SELECT_OPTION_COLOR;
								optionRow2
										.setBackgroundColor(Constants.DEFAULT_COLOR);
								color2 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(1);
								txt.setTextColor(Color.WHITE);
								txt = (TextView)findViewById(2);
								txt.setTextColor(Color.BLACK);
								if (optionsSize >= 3) {
									optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
									color3 = Constants.DEFAULT_COLOR;
									txt = (TextView)findViewById(3);
									txt.setTextColor(Color.BLACK);
									if (optionsSize >= 4) {
										optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
										color4 = Constants.DEFAULT_COLOR;
										txt = (TextView)findViewById(4);
										txt.setTextColor(Color.BLACK);
										if (optionsSize == 5) {
											optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										}
									}
								}
							} else {
								optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
								color1 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(1);
								txt.setTextColor(Color.BLACK);
							}
							if (show_correct_answer) {
								answer.setVisibility(View.VISIBLE);
							}
						}
					});
					optionRow2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (color2 == Constants.DEFAULT_COLOR) {
								optionRow2.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
								color2 = Constants.SELECT_OPTION_COLOR;
								optionRow1
										.setBackgroundColor(Constants.DEFAULT_COLOR);
								color1 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(1);
								txt.setTextColor(Color.BLACK);
								txt = (TextView)findViewById(2);
								txt.setTextColor(Color.WHITE);
								if (optionsSize >= 3) {
									optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
									color3 = Constants.DEFAULT_COLOR;
									txt = (TextView)findViewById(3);
									txt.setTextColor(Color.BLACK);
									if (optionsSize >= 4) {
										optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
										color4 = Constants.DEFAULT_COLOR;
										txt = (TextView)findViewById(4);
										txt.setTextColor(Color.BLACK);
										if (optionsSize == 5) {
											optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										}
									}
								}
							} else {
								optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
								color2 = Constants.DEFAULT_COLOR;
								TextView txt = (TextView)findViewById(2);
								txt.setTextColor(Color.BLACK);
							}
							if (show_correct_answer) {
								answer.setVisibility(View.VISIBLE);
							}
						}
					});

					if (optionsSize >= 3) {
						optionRow3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (color3 == Constants.DEFAULT_COLOR) {
									optionRow3.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
									color3 = Constants.SELECT_OPTION_COLOR;
									optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
									color2 = Constants.DEFAULT_COLOR;
									optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
									color1 = Constants.DEFAULT_COLOR;

									TextView txt = (TextView)findViewById(1);
									txt.setTextColor(Color.BLACK);
									txt = (TextView)findViewById(2);
									txt.setTextColor(Color.BLACK);
									txt = (TextView)findViewById(3);
									txt.setTextColor(Color.WHITE);
									if (optionsSize >= 4) {
										optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
										color4 = Constants.DEFAULT_COLOR;
										txt = (TextView)findViewById(4);
										txt.setTextColor(Color.BLACK);
										if (optionsSize == 5) {
											optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										}
									}

								} else {
									optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
									color3 = Constants.DEFAULT_COLOR;
									TextView txt = (TextView)findViewById(3);
									txt.setTextColor(Color.BLACK);
								}
								if (show_correct_answer) {
									answer.setVisibility(View.VISIBLE);
								}
							}
						});
						if (optionsSize >= 4) {
							optionRow4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (color4 == Constants.DEFAULT_COLOR) {
										optionRow4.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
										color4 = Constants.SELECT_OPTION_COLOR;
										optionRow2
												.setBackgroundColor(Constants.DEFAULT_COLOR);
										color2 = Constants.DEFAULT_COLOR;
										optionRow3
												.setBackgroundColor(Constants.DEFAULT_COLOR);
										color3 = Constants.DEFAULT_COLOR;
										optionRow1
												.setBackgroundColor(Constants.DEFAULT_COLOR);
										color1 = Constants.DEFAULT_COLOR;

										TextView txt = (TextView)findViewById(1);
										txt.setTextColor(Color.BLACK);
										txt = (TextView)findViewById(2);
										txt.setTextColor(Color.BLACK);
										txt = (TextView)findViewById(3);
										txt.setTextColor(Color.BLACK);
										txt = (TextView)findViewById(4);
										txt.setTextColor(Color.WHITE);
										if (optionsSize == 5) {
											optionRow5
													.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										}
									} else {
										optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
										color4 = Constants.DEFAULT_COLOR;
										TextView txt = (TextView)findViewById(4);
										txt.setTextColor(Color.BLACK);
									}
									if (show_correct_answer) {
										answer.setVisibility(View.VISIBLE);
									}
								}
								});
							if (optionsSize == 5) {
								optionRow5.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (color5 == Constants.DEFAULT_COLOR) {
											optionRow5.setBackgroundColor(Constants.SELECT_OPTION_COLOR);
											color5 = Constants.SELECT_OPTION_COLOR;
											optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
											color2 = Constants.DEFAULT_COLOR;
											optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
											color3 = Constants.DEFAULT_COLOR;
											optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
											color1 = Constants.DEFAULT_COLOR;
											optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
											color4 = Constants.DEFAULT_COLOR;
											TextView txt = (TextView)findViewById(1);
											txt.setTextColor(Color.BLACK);
											txt = (TextView)findViewById(2);
											txt.setTextColor(Color.BLACK);
											txt = (TextView)findViewById(3);
											txt.setTextColor(Color.BLACK);
											txt = (TextView)findViewById(4);
											txt.setTextColor(Color.BLACK);
											txt = (TextView)findViewById(5);
											txt.setTextColor(Color.WHITE);
										} else {
											optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
											color5 = Constants.DEFAULT_COLOR;
											TextView txt = (TextView)findViewById(5);
											txt.setTextColor(Color.BLACK);
										}
										if (show_correct_answer) {
											answer.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}
				// Assigns the static next field, which the finish dialog later hides.
				next = (Button) findViewById(R.id.next);
				next.setTextAppearance(this, R.style.testDirTestSize);
				TextView finish = (TextView) findViewById(R.id.finish);
				finish.setTextAppearance(this, R.style.testDirTestSize);
				// On the last question the button becomes Finish and the separate finish link is
				// hidden, since the button itself now ends the test.
				if (key == moduleQuestions.length()) {
					optionRow1.setClickable(true);
					optionRow2.setClickable(true);
					optionRow3.setClickable(true);
					optionRow4.setClickable(true);
					optionRow5.setClickable(true);
					Drawable finishIcon = getResources().getDrawable(
							R.drawable.buttonheader);
					next.setText("Finish");
					next.setBackgroundDrawable(finishIcon);
					finish = (TextView) findViewById(R.id.finish);
					finish.setVisibility(View.INVISIBLE);
				}
				// The handler is chosen from the label read back here; examineJSONFile sets "Next"
				// only on a fresh start, and once the label reads Finish every later call takes
				// the finishing handler.
				Button nextButton = (Button) findViewById(R.id.next);
				String nextButtonText = nextButton.getText().toString();
				ImageButton home = (ImageButton) findViewById(R.id.home);
				home.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						doOnBackAndHome();
					}
				});
				if (nextButtonText.equals("Next")) {
					// Next: optional feedback dialog, removal of the views added for this
					// question, capture of the selection, a full rewrite of score_<id>.json, then
					// getQuestion(key).
					next.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// With show_auto_answer the dialog lists every option with closeness
							// 100; it says "Good Job!" when any selected row is correct, so with
							// closeness [0, 100, 0] and row 2 selected it reports success even if
							// row 1 is selected too.
							if (show_auto_answer) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										context);
								// The dialog cannot be dismissed by the user; the scheduled task
								// below closes it.
								alertDialogBuilder.setCancelable(false);
								final AlertDialog alertDialog = alertDialogBuilder
										.create();
								for (int i = 0; i < optionCloseness.size(); i++) {
									if (optionCloseness.get(i) == 100) {
										correctAns.append(optionsContents.get(i));
									}
								}
								// Each closeness lookup below runs only after its color matched,
								// by short-circuit evaluation, so a row in the default color never
								// indexes optionCloseness.
								if (color1 == Constants.DEFAULT_COLOR
										&& color2 == Constants.DEFAULT_COLOR
										&& color3 == Constants.DEFAULT_COLOR
										&& color4 == Constants.DEFAULT_COLOR
										&& color5 == Constants.DEFAULT_COLOR) {
									alertDialog
											.setMessage(Html
													.fromHtml("You didn't try this!  "
															+ "<br> "
															+ correctAns
																	.toString()));
								} else if ((color1 == Constants.SELECT_OPTION_COLOR && optionCloseness
										.get(0) == 100)
										|| (color2 == Constants.SELECT_OPTION_COLOR && optionCloseness
												.get(1) == 100)
										|| (color3 == Constants.SELECT_OPTION_COLOR && optionCloseness
												.get(2) == 100)
										|| (color4 == Constants.SELECT_OPTION_COLOR && optionCloseness
												.get(3) == 100)
										|| (color5 == Constants.SELECT_OPTION_COLOR && optionCloseness
												.get(4) == 100)) {
									alertDialog.setMessage("Good Job!");

								} else {
									alertDialog
											.setMessage(Html
													.fromHtml("Tough Luck!! "
															+ "<br> "
															+ correctAns
																	.toString()));
								}

								ScheduledExecutorService executor = Executors
										.newSingleThreadScheduledExecutor();
								alertDialog.show();
								// hide the feedback dialog after two seconds
								Runnable hideDialog = new Runnable() {
									public void run() {
										alertDialog.cancel();
									}
								};
								executor.schedule(hideDialog, 2, TimeUnit.SECONDS);
								// the scheduled hide still runs, then the thread ends
								executor.shutdown();
							}
							// setOptionToLayout and the image code add new views on every call, so
							// they are removed here before the next question adds its own.
							if (questionImageStatus) {
								content.removeAllViews();
								questionImageStatus = false;
							}
							if(optionImageStatus1){
								optionImageStatus1 = false;
							}
							if(optionImageStatus2){
								optionImageStatus2 = false;
							}
							if(optionImageStatus3){
								optionImageStatus3 = false;
							}
							if(optionImageStatus4){
								optionImageStatus4 = false;
							}
							// Option layouts are emptied only up to optionsSize.
							optionLayout1.removeAllViews();
							optionLayout2.removeAllViews();
							if (optionsSize >= 3) {
								optionLayout3.removeAllViews();
								if (optionsSize >= 4) {
									optionLayout4.removeAllViews();
									if (optionsSize == 5) {
										optionLayout5.removeAllViews();
									}
								}
							}
							if (answer.getVisibility() == View.VISIBLE) {
								answer.setVisibility(View.INVISIBLE);
							}
							// The revealed answer texts are cleared only when the answer handler
							// showed them.
							if (((TextView) findViewById(R.id.showAns))
									.getVisibility() == View.VISIBLE) {
								((TextView) findViewById(R.id.showAns))
										.setText("");
								((TextView) findViewById(R.id.showAns))
										.setVisibility(View.INVISIBLE);
								((TextView) findViewById(R.id.showCorrectAns))
										.setText("");
								((TextView) findViewById(R.id.showCorrectAns))
										.setVisibility(View.INVISIBLE);
								// the tick beside the correct answer goes with it
								TableRow correctAnsTableRow = (TableRow) findViewById(R.id.tableRow2);
								// removeViews keeps child 0 and removes the getChildCount() - 1
								// views after it, so a row holding a label and one tick loses just
								// the tick; the row must have at least one child.
								correctAnsTableRow.removeViews(1, correctAnsTableRow.getChildCount() - 1);
							}

							// Colors are collected in row order so that position i lines up with
							// optionIds[i].
							color.add(color1);
							color.add(color2);
							if (optionsSize >= 3) {
								color.add(color3);
								if (optionsSize >= 4) {
									color.add(color4);
									if (optionsSize == 5) {
										color.add(color5);
									}
								}
							}
							JSONArray selectedOptn;
							// After the answer is revealed the colors no longer mean selected, so
							// the selection captured by the answer handler is kept.
							if (checkSubmitAnswer == false) {
								selectedOptn = new JSONArray();
								selected_option_index = new ArrayList<Integer>();
								for (int i = 0; i < color.size(); i++) {
									if (color.get(i) == Constants.SELECT_OPTION_COLOR) {
										selectedOptn.put(optionIds[i]);
										selected_option_index.add(i);
									}
								}
								selectedOptionIds = selectedOptn;
							}
							// Clears all rows and color fields, which would otherwise carry into
							// the next question.
							setOptionRowBackgroundColor();
								try {
									// The cast applies to timeDuration before the division; 452300
									// ms left gives 452 seconds, plus any carried
									// skippedQuestionTime.
									int remainingTime = (int) timeDuration / 1000 
											+ skippedQuestionTime;
									JSONObject testInfoObject = getTestInfo(
											test_id,
											test_duration,
											remainingTime,
											testStatus);
									// TimeTaken is elapsed seconds minus countTime: a 600-second
									// test with 452 seconds left and countTime 100 gives 48
									// seconds, after which countTime becomes 148.
									JSONObject scoreCardJsonObject = scorecard(
											qId,
											Q_TYPE,
											test_duration
													- (int) timeDuration / 1000
													- countTime + skippedQuestionTime,
											optionIds, selectedOptionIds,
											selected_option_index);
									skippedQuestionTime = 0;
									countTime = test_duration
											- (int) timeDuration / 1000;
									// The new entry is kept so every later save writes it again.
									listJSONObject.add(scoreCardJsonObject);
									JSONObject mainJsonObject = new JSONObject();
									JSONArray testJSONObjects = new JSONArray();
									// The file content is rebuilt from scratch: entries loaded on
									// resume first, then every entry of this run.
									if(testJSONObject.size()>1) {
										for (int i=1; i < testJSONObject.size(); i++) {
											testJSONObjects.put(testJSONObject.get(i));
										}
									}
									for(JSONObject tempJson : listJSONObject) {
										testJSONObjects.put(tempJson);
									}
									// The loaded TestInfo is reused whenever the resume list is
									// non-empty, so its RemainingTime is not refreshed here;
									// otherwise a new one is built with the current remaining
									// time.
									if(testJSONObject.size() > 0)
										mainJsonObject.put("TestInfo",
												testJSONObject.get(0));
									else
										mainJsonObject.put("TestInfo", testInfoObject);
									JSONArray testModulesHead = new JSONArray();
									JSONObject module = new JSONObject();
									module.put("ModuleId", moduleId);
									module.put("ModuleQuestions", testJSONObjects);
									testModulesHead.put(module);
									mainJsonObject.put("Modules", testModulesHead);
									// MODE_PRIVATE replaces the previous file content.
									FileOutputStream fos = openFileOutput("score_"
											+ test_id + ".json", Context.MODE_PRIVATE);
									fos.write(mainJsonObject.toString().getBytes());
									fos.flush();
									fos.close();
								} catch (Exception e) {
									Toast.makeText(StartTest.this,
											"NEXT : " + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							// The next question is shown even when saving failed.
							getQuestion(key);
						}
					});
				} else {
					// Finish on the last question: the status becomes 10, the last entry is saved
					// with RemainingTime set to the full duration, and ScoreCard opens.
					next.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (questionImageStatus) {
								content.removeAllViews();
								questionImageStatus = false;
							}
							if(optionImageStatus1){
								optionImageStatus1 = false;
							}
							if(optionImageStatus2){
								optionImageStatus2 = false;
							}
							if(optionImageStatus3){
								optionImageStatus3 = false;
							}
							if(optionImageStatus4){
								optionImageStatus4 = false;
							}
							// The status is stored before the score file is written.
							testStatus = 10;
							setTestStatus(testStatus, test_id);	
							if (answer.getVisibility() == View.VISIBLE) {
								answer.setVisibility(View.INVISIBLE);
							}
							if (((TextView) findViewById(R.id.showAns))
									.getVisibility() == View.VISIBLE) {
								((TextView) findViewById(R.id.showAns))
										.setText("");
								((TextView) findViewById(R.id.showAns))
										.setVisibility(View.INVISIBLE);
							}
							optionRow1.setClickable(true);
							optionRow2.setClickable(true);
							
							color.add(color1);
							color.add(color2);
							if (optionsSize >= 3) {
								optionRow3.setClickable(true);
								color.add(color3);
								if (optionsSize >= 4) {
									optionRow4.setClickable(true);
									color.add(color4);
									if (optionsSize == 5) {
										optionRow5.setClickable(true);
										color.add(color5);
									}
								}
							}
							JSONArray selectedOptn;
							if (checkSubmitAnswer == false) {
								selectedOptn = new JSONArray();
								selected_option_index = new ArrayList<Integer>();
								for (int i = 0; i < color.size(); i++) {
									if (color.get(i) == Constants.SELECT_OPTION_COLOR) {
										selectedOptn.put(optionIds[i]);
										selected_option_index.add(i);
									}
								}
								selectedOptionIds = selectedOptn;
							}
							setOptionRowBackgroundColor();
							try  {
								// RemainingTime is written as the full duration on this path.
								int remainingTime = test_duration;
								JSONObject testInfo = getTestInfo(test_id, test_duration,
										remainingTime, testStatus);
								JSONObject jsonObject = scorecard(
										qId,
										Q_TYPE,
										test_duration - (int) timeDuration / 1000
												- countTime, optionIds,
										selectedOptionIds,
										selected_option_index);
								// countTime moves up to the elapsed time, as after every save.
								countTime = test_duration
										- (int) timeDuration / 1000;
								listJSONObject.add(jsonObject);
								JSONObject mainJsonObject = new JSONObject();
								JSONArray jsonArray = new JSONArray();
								if(testJSONObject.size()>1){
									for(int i = 1; i < testJSONObject.size(); i++)
										jsonArray.put(testJSONObject.get(i));
								}
								for(JSONObject useJson:listJSONObject)
									jsonArray.put(useJson);
								// Here the loaded TestInfo is used only when the resume list also
								// holds entries, not just TestInfo.
								if(testJSONObject.size() > 1)
									mainJsonObject.put("TestInfo", testJSONObject.get(0));
								else
									mainJsonObject.put("TestInfo", testInfo);
								JSONArray testModulesHead = new JSONArray();
								JSONObject module = new JSONObject();
								module.put("ModuleId", moduleId);
								module.put("ModuleQuestions", jsonArray);
								testModulesHead.put(module);
								mainJsonObject.put("Modules", testModulesHead);
								FileOutputStream fos = openFileOutput("score_"
										+ test_id + ".json", Context.MODE_PRIVATE);
								fos.write(mainJsonObject.toString().getBytes());
								fos.flush();
								fos.close();
							}  catch (Exception e) {
								Toast.makeText(StartTest.this,
										"FINISH : " + e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
							timer.cancel();
							RelativeLayout buttonRow = (RelativeLayout) findViewById(R.id.buttonRow);
							// The button is removed from its row before the activity finishes.
							buttonRow.removeView(next);
							finish();
							Intent myIntent = new Intent(StartTest.this,
									ScoreCard.class);
							startActivity(myIntent);

						}
					});
				}
				// The finish link asks for confirmation; on Yes it saves the current question,
				// adds ungraded entries for every question not yet reached, sets status 10 and
				// opens ScoreCard.
				finish = (TextView) findViewById(R.id.finish);
				finish.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						alertDialogBuilder.setTitle("Confirm Finish");
						alertDialogBuilder
								.setMessage("Do you want to finish the Test?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												if (questionImageStatus){
													content.removeAllViews();
													questionImageStatus = false;
												}
												testStatus = 10;
												setTestStatus(testStatus, test_id);
												
												if (answer.getVisibility() == View.VISIBLE) {
													answer.setVisibility(View.INVISIBLE);
												}
												if (((TextView) findViewById(R.id.showAns))
														.getVisibility() == View.VISIBLE) {
													((TextView) findViewById(R.id.showAns))
															.setText("");
													((TextView) findViewById(R.id.showAns))
															.setVisibility(View.INVISIBLE);
													((TextView) findViewById(R.id.showCorrectAns))
															.setText("");
													((TextView) findViewById(R.id.showCorrectAns))
															.setVisibility(View.INVISIBLE);
												}
												optionRow1.setClickable(true);
												optionRow2.setClickable(true);
											
												color.add(color1);
												color.add(color2);
												if (optionsSize >= 3) {
													optionRow3.setClickable(true);
													color.add(color3);
													if (optionsSize >= 4) {
														optionRow4.setClickable(true);
														color.add(color4);
														if (optionsSize == 5) {
															optionRow5.setClickable(true);
															color.add(color5);
														}
													}
												}
												JSONArray selectedOptn;
												if (checkSubmitAnswer == false) {
													selectedOptn = new JSONArray();
													selected_option_index = new ArrayList<Integer>();
													for (int i = 0; i < color.size(); i++) {
														if (color.get(i) == Constants.SELECT_OPTION_COLOR) {
															selectedOptn.put(optionIds[i]);
															selected_option_index.add(i);
														}
													}
													selectedOptionIds = selectedOptn;
												}
												setOptionRowBackgroundColor();
												try {
													int remainingTime = test_duration;
													JSONObject testInfoObject = getTestInfo(
															test_id,
															test_duration,
															remainingTime,
															testStatus);
													JSONObject jsonObject = scorecard(
															qId,
															Q_TYPE,
															test_duration
																	- (int) timeDuration
																	/ 1000
																	- countTime,
															optionIds,
															selectedOptionIds,
															selected_option_index);
													// Called before this write, so the file it reads
													// holds what Next saved earlier in this run;
													// findAllQuestions also skips the current qId, so
													// the new entry is not listed twice.
													JSONObject jsonObjects[] = findAllQuestions(test_id);
													countTime = test_duration
															- (int) timeDuration / 1000;
													// The current entry is added before the ungraded
													// ones, so the file lists it right after the
													// questions already answered.
													listJSONObject.add(jsonObject);
													for(JSONObject json:jsonObjects){
														listJSONObject.add(json);
													}
													JSONObject mainJsonObject = new JSONObject();
													JSONArray jsonArray = new JSONArray();
													if(testJSONObject.size()>1){
														for(int i = 1; i < testJSONObject.size(); i++)
															jsonArray.put(testJSONObject.get(i));
													}
													for(JSONObject useJson:listJSONObject)
														jsonArray.put(useJson);
													if(testJSONObject.size() > 1)
														mainJsonObject.put("TestInfo", testJSONObject.get(0));
													else
														mainJsonObject.put("TestInfo", testInfoObject);
													JSONArray testModulesHead = new JSONArray();
													JSONObject module = new JSONObject();
													module.put("ModuleId", moduleId);
													module.put("ModuleQuestions", jsonArray);
													testModulesHead.put(module);
													mainJsonObject.put("Modules", testModulesHead);
													FileOutputStream fos = openFileOutput("score_"
															+ test_id + ".json", Context.MODE_PRIVATE);
													fos.write(mainJsonObject.toString().getBytes());
													fos.flush();
													fos.close();
												} catch (Exception e) {
													Toast.makeText(StartTest.this,
															"DIALOG : " + e.getMessage(),
															Toast.LENGTH_LONG).show();
												}
												timer.cancel();
												// Hides the static next button before the activity
												// finishes.
												next.setVisibility(View.INVISIBLE);
												finish();
												Intent myIntent = new Intent(
														StartTest.this,
														ScoreCard.class);
												startActivity(myIntent);
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// No closes the dialog and clears the static flag,
												// and the test continues.
												doYouWantToFinish = false;
											}
										});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
				// Reveals the answer: locks the rows, records the selection, colors correct rows
				// with a fixed color value and still-selected wrong rows with RUN_TEST_WRONG, and
				// shows both answer texts with a tick.
				answer.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					public void onClick(View arg0) {
						// Marks the selection as captured here. The Next, Finish, timer and leave
						// paths then keep selectedOptionIds and selected_option_index instead of
						// rebuilding them from the row colors changed below.
						checkSubmitAnswer = true;
						optionRow1.setClickable(false);
						optionRow2.setClickable(false);
						if (optionsSize >= 3) {
							optionRow3.setClickable(false);
							if (optionsSize >= 4) {
								optionRow4.setClickable(false);
								if (optionsSize == 5) {
									optionRow5.setClickable(false);
								}
							}
						}
						// The selection is rebuilt from the colors before they are overwritten
						// below.
						selectedOptionIds = new JSONArray();
						selected_option_index = new ArrayList<Integer>();
						if (color1 == Constants.SELECT_OPTION_COLOR) {
							selectAns.append("(1) ");
							selected_option_index.add(0);
							selectedOptionIds.put(optionIds[0]);
						}
						if (color2 == Constants.SELECT_OPTION_COLOR) {
							selectAns.append("(2) ");
							selected_option_index.add(1);
							selectedOptionIds.put(optionIds[1]);
						}
						if (optionsSize >= 3) {
							if (color3 == Constants.SELECT_OPTION_COLOR) {
								selectAns.append("(3) ");
								selected_option_index.add(2);
								selectedOptionIds.put(optionIds[2]);
							}
							if (optionsSize >= 4) {
								if (color4 == Constants.SELECT_OPTION_COLOR) {
									selectAns.append("(4)");
									selected_option_index.add(3);
									selectedOptionIds.put(optionIds[3]);
								}
								if (optionsSize == 5) {
									if (color5 == Constants.SELECT_OPTION_COLOR) {
										selectAns.append("(5)");
										selected_option_index.add(4);
										selectedOptionIds.put(optionIds[4]);
									}
								}
							}
						}
						// highlight the correct options
						for (int i = 0; i < optionCloseness.size(); i++) {
							// Correct rows are recolored first, so a selected correct row no
							// longer holds SELECT_OPTION_COLOR and is not marked wrong by the
							// checks that follow.
							if (optionCloseness.get(i) == 100) {
								if (i == 0) {
									optionRow1
											.setBackgroundColor(-16711935);
									color1 = -16711935;
									TextView txt = (TextView)findViewById(1);
									txt.setTextColor(Color.BLACK);
								}
								if (i == 1) {
									optionRow2
											.setBackgroundColor(-16711935);
									color2 = -16711935;
									TextView txt = (TextView)findViewById(2);
									txt.setTextColor(Color.BLACK);
								}
								if (i == 2) {
									optionRow3
											.setBackgroundColor(-16711935);
									color3 = -16711935;
									TextView txt = (TextView)findViewById(3);
									txt.setTextColor(Color.BLACK);
								}
								if (i == 3) {
									optionRow4
											.setBackgroundColor(-16711935);
									color4 = -16711935;
									TextView txt = (TextView)findViewById(4);
									txt.setTextColor(Color.BLACK);
								}
								if (i == 4) {
									optionRow5
											.setBackgroundColor(-16711935);
									color5 = -16711935;
									TextView txt = (TextView)findViewById(5);
									txt.setTextColor(Color.BLACK);
								}
								correctAns.append(" (" + (i + 1) + ") ");
							}
						}
						// selected options still marked as selected are wrong
						if (color1 == Constants.SELECT_OPTION_COLOR) {
							optionRow1
									.setBackgroundColor(Constants.RUN_TEST_WRONG);
							TextView txt = (TextView)findViewById(1);
							txt.setTextColor(Color.BLACK);
						}
						if (color2 == Constants.SELECT_OPTION_COLOR) {
							optionRow2
									.setBackgroundColor(Constants.RUN_TEST_WRONG);
							TextView txt = (TextView)findViewById(2);
							txt.setTextColor(Color.BLACK);
						}
						if (color3 == Constants.SELECT_OPTION_COLOR) {
							optionRow3
									.setBackgroundColor(Constants.RUN_TEST_WRONG);
							TextView txt = (TextView)findViewById(3);
							txt.setTextColor(Color.BLACK);
						}
						if (color4 == Constants.SELECT_OPTION_COLOR) {
							optionRow4
									.setBackgroundColor(Constants.RUN_TEST_WRONG);
							TextView txt = (TextView)findViewById(4);
							txt.setTextColor(Color.BLACK);
						}
						if (color5 == Constants.SELECT_OPTION_COLOR) {
							optionRow5
									.setBackgroundColor(Constants.RUN_TEST_WRONG);
							TextView txt = (TextView)findViewById(5);
							txt.setTextColor(Color.BLACK);
						}
						
						// Shows the picked option numbers collected in selectAns.
						TextView showAns = (TextView) findViewById(R.id.showAns);
						showAns.setVisibility(View.VISIBLE);
						showAns.setText(selectAns.toString());
						showAns.setTextAppearance(StartTest.this,
								R.style.textFontSize);
						TextView showCorrectAns = (TextView) findViewById(R.id.showCorrectAns);
						Drawable d = getResources().getDrawable(
								R.drawable.tick);
						ImageView tick = new ImageView(StartTest.this);
						tick.setBackgroundDrawable(d);
						LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tick.setLayoutParams(iconParams);
						TableRow correctAnsTableRow = (TableRow) findViewById(R.id.tableRow2);
						// A tick icon is added to tableRow2 here. Next removes it again.
						correctAnsTableRow.addView(tick);
						showCorrectAns.setText(correctAns.toString());
						showCorrectAns.setVisibility(View.VISIBLE);
						showCorrectAns.setTextAppearance(StartTest.this,
								R.style.textFontSize);
						// The answer button is hidden and the rows are locked, so the reveal runs
						// once per question.
						answer.setVisibility(View.INVISIBLE);
					}
				});
			}

			is.close();
		} catch (Exception je) {
			Toast.makeText(this, "GET QUESTION : " + je.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets all five rows and color fields to the default, whatever optionsSize is.
	 */
	public void setOptionRowBackgroundColor() {
		optionRow1.setBackgroundColor(Constants.DEFAULT_COLOR);
		optionRow2.setBackgroundColor(Constants.DEFAULT_COLOR);
		optionRow3.setBackgroundColor(Constants.DEFAULT_COLOR);
		optionRow4.setBackgroundColor(Constants.DEFAULT_COLOR);
		optionRow5.setBackgroundColor(Constants.DEFAULT_COLOR);
		color1 = Constants.DEFAULT_COLOR;
		color2 = Constants.DEFAULT_COLOR;
		color3 = Constants.DEFAULT_COLOR;
		color4 = Constants.DEFAULT_COLOR;
		color5 = Constants.DEFAULT_COLOR;
	}

	/**
	 * Builds one saved entry: QId, QType, TimeTaken, the option ids taken from the field
	 * optionIds, UserAnswers and a QStatus. A question counts as correct only when the number of
	 * selected positions equals the number of options with closeness 100 and each selected one has
	 * 100: with closeness [100, 0, 100, 0], picks {0, 2} give 2 while {0} or {0, 1} give 1. Errors
	 * show a toast and the partly filled entry is returned.
	 */
	public JSONObject scorecard(int quesId, int qType, int timeTaken,
			int[] options, JSONArray selectedOptns,
			List<Integer> selected_optionIndex)
			throws Resources.NotFoundException, JSONException {
		boolean flag = false;
		int questionStatus;
		JSONObject questionDetails = new JSONObject();
		try {
			questionDetails.put("QId", quesId);
			questionDetails.put("QType", qType);
			questionDetails.put("TimeTaken", timeTaken);
			JSONArray optIds = new JSONArray();
			for (int ii : optionIds)
				optIds.put(ii);
			questionDetails.put("Options", optIds);
			questionDetails.put("UserAnswers", selectedOptns);
			// QStatus: -1 unanswered, 1 wrong, 2 correct
			if (selected_optionIndex.size() == 0) {
				questionDetails.put("QStatus", -1);
				return questionDetails;
			}
			int count = 0;
			// Counts the correct options of the current question.
			for (int i : optionCloseness)
				if (i == 100)
					count += 1;
			for (int i = 0; i < selected_optionIndex.size(); i++) {
				if (count == selected_optionIndex.size()) {
					if (optionCloseness.get(selected_optionIndex.get(i)) == 100)
						flag = true;
					else {
						flag = false;
						break;
					}
				} else {
					flag = false;
					break;
				}
			}
			if (flag) {
				questionStatus = 2;
			} else {
				questionStatus = 1;
			}
			questionDetails.put("QStatus", questionStatus);
		} catch (Exception je) {
			Toast.makeText(this, "SCORE CARD : " + je.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return questionDetails;
	}

	/**
	 * Builds an entry with the same keys but no grading: QStatus is always -1, and Options comes
	 * from the options parameter.
	 */
	public JSONObject scorecard1(int quesId, int qType, int timeTaken,
			int[] options, JSONArray selectedOptns,
			List<Integer> selected_optionIndex)
			throws Resources.NotFoundException, JSONException {
		JSONObject questionDetails = new JSONObject();
		try {
			questionDetails.put("QId", quesId);
			questionDetails.put("QType", qType);
			questionDetails.put("TimeTaken", timeTaken);
			JSONArray optIds = new JSONArray();
			for (int ii : options)
				optIds.put(ii);
			questionDetails.put("Options", optIds);
			questionDetails.put("UserAnswers", selectedOptns);
			questionDetails.put("QStatus", -1);
		} catch (Exception je) {
			Toast.makeText(this, "SCORE CARD 1 : " + je.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return questionDetails;
	}

	/**
	 * Builds the TestInfo header of the score file; all times are in seconds.
	 */
	public JSONObject getTestInfo(int testId, int totalTime, int remainTime, int test_status) {
		JSONObject returnObject = new JSONObject();
		try {
			returnObject.put("TestId", testId);
			returnObject.put("RemainingTime", remainTime);
			returnObject.put("TotalTime", totalTime);
			returnObject.put("TestStatus", test_status);
		} catch (Exception e) {
			Toast.makeText(this, "TEST INFO : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return returnObject;
	}

	/**
	 * Rewrites tests_home.json with each group's tests. The entry matching testId is rebuilt from
	 * the listed fields with the new TestStatus and Price 0.0, so any other field on it is dropped.
	 * If reading fails, nothing is written and a toast is shown.
	 */
	public void setTestStatus(int status, int testId) {
		JSONObject testsListJsonObject;
		JSONArray testsHomeJson;
		try {
			// The file is read completely before it is overwritten below.
			InputStream is = this.openFileInput("tests_home.json");
			byte[] buffer = new byte[is.available()];
			new DataInputStream(is).readFully(buffer);
			is.close();
			String json = new String(buffer);
			testsHomeJson = new JSONArray(json);
			for (int i = 0; i < testsHomeJson.length(); i++) {
				testsListJsonObject = testsHomeJson.getJSONObject(i);
				List<JSONObject> testsJsonObjects = new ArrayList<JSONObject>();
				// Tests is read via getString and parsed again.
				JSONArray testsJson = new JSONArray(
						testsListJsonObject.getString("Tests"));
				for (int j = 0; j < testsJson.length(); j++) {
					JSONObject testJson = testsJson.getJSONObject(j);
					// Test entries are matched on their testId key; all others are copied through
					// unchanged.
					if (testJson.getInt("testId") == testId) {
						JSONObject tempJson = new JSONObject();
						tempJson.put("testId",
								testJson.getInt("testId"));
						tempJson.put("testName",
								testJson.getString("testName"));
						tempJson.put("Duration",
								testJson.getInt("Duration"));
						tempJson.put("DifficultyLevel",
								testJson.getInt("DifficultyLevel"));
						tempJson.put("TestStatus", status);
						tempJson.put("Price", 0.0);						
						tempJson.put("ShuffleQuestions",
								testJson.getBoolean("ShuffleQuestions"));
						tempJson.put("HasNegative",
								testJson.getBoolean("HasNegative"));
						tempJson.put("NegAnsScore",
								testJson.getDouble("NegAnsScore"));
						tempJson.put("CorrectAnswerScore",
								testJson.getDouble("CorrectAnswerScore"));
						tempJson.put("TestDescription",
								testJson.getString("TestDescription"));
						tempJson.put("NoOfQuestions",
								testJson.getInt("NoOfQuestions"));
						tempJson.put("ShowAutoAnswer",
								testJson.getBoolean("ShowAutoAnswer"));
						tempJson.put("ShowCorrectAns",
								testJson.getBoolean("ShowCorrectAns"));
						tempJson.put("GroupId",testJson.getInt("GroupId"));
						testsJsonObjects.add(tempJson);
					} else {
						testsJsonObjects.add(testJson);
					}
				}
				// the group keeps its other keys
				testsListJsonObject.put("Tests", testsJsonObjects);
			}
			// The whole array is written back, replacing the file.
			FileOutputStream fos = this.openFileOutput("tests_home.json",Context.MODE_PRIVATE);
			fos.write(testsHomeJson.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			Toast.makeText(this, "Test STATUS : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Countdown behind the on-screen clock; each tick stores the time left in timeDuration, and
	 * the end of the countdown submits the current question and closes the test the way the Finish
	 * button does.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("WrongViewCast")
		@Override
		public void onFinish() {
			// The status is stored as 10 before the score file is written.
			testStatus = 10;
			setTestStatus(testStatus, test_id);
			optionRow1.setClickable(true);
			optionRow2.setClickable(true);
			
			color.add(color1);
			color.add(color2);
			if (optionsSize >= 3) {
				optionRow3.setClickable(true);
				color.add(color3);
				if (optionsSize >= 4) {
					optionRow4.setClickable(true);
					color.add(color4);
					if (optionsSize == 5) {
						optionRow5.setClickable(true);
						color.add(color5);
					}
				}
			}
			JSONArray selectedOptn;
			if (checkSubmitAnswer == false) {
				selectedOptn = new JSONArray();
				selected_option_index = new ArrayList<Integer>();
				for (int i = 0; i < color.size(); i++) {
					if (color.get(i) == Constants.SELECT_OPTION_COLOR) {
						selectedOptn.put(optionIds[i]);
						selected_option_index.add(i);
					}
				}
				selectedOptionIds = selectedOptn;
			}
			setOptionRowBackgroundColor();
			try {
				// RemainingTime is written as the full duration, as on the other finishing paths.
				int remainingTime = test_duration;
				JSONObject testInfoObject = getTestInfo(test_id,
						test_duration, remainingTime, testStatus);
				// timeDuration still holds the last tick's value, so the time taken counts up to
				// that tick.
				JSONObject jsonObject = scorecard(
						qId,
						Q_TYPE,
						test_duration - (int) timeDuration / 1000
								- countTime, optionIds,
						selectedOptionIds,
						selected_option_index);
				countTime = test_duration
						- (int) timeDuration / 1000;
				listJSONObject.add(jsonObject);
				JSONObject mainJsonObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				if(testJSONObject.size()>1){
					for(int i = 1; i < testJSONObject.size(); i++)
						jsonArray.put(testJSONObject.get(i));
				}
				for(JSONObject useJson:listJSONObject)
					jsonArray.put(useJson);
				if(testJSONObject.size() > 1)
				    mainJsonObject.put("TestInfo",
						testJSONObject.get(0));
				else
					mainJsonObject.put("TestInfo",testInfoObject);
				JSONArray testModulesHead = new JSONArray();
				JSONObject module = new JSONObject();
				module.put("ModuleId", moduleId);
				module.put("ModuleQuestions", jsonArray);
				testModulesHead.put(module);
				mainJsonObject.put("Modules", testModulesHead);
				FileOutputStream fos = openFileOutput("score_"
						+ test_id + ".json", Context.MODE_PRIVATE);
				fos.write(mainJsonObject.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				Toast.makeText(StartTest.this,
						"MY COUNT TIME : " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
			timer.cancel();
			finish();
			Intent myIntent = new Intent(StartTest.this, ScoreCard.class);
			startActivity(myIntent);

		}

		/**
		 * With 452300 ms left this gives 452 seconds, then 7 minutes and 32 seconds, shown as "07
		 * : 32"; the pattern "##00" pads to at least two digits and keeps longer minute values
		 * whole, so 125 minutes show as "125".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				timeDuration = millisUntilFinished;
				int sec = (int) (millisUntilFinished / 1000);
				int min = sec / 60;
				sec = sec % 60;
				String displayMin, displaySec;

				DecimalFormat numberFormat = new DecimalFormat("##00");
				displayMin = numberFormat.format(min);

				numberFormat = new DecimalFormat("##00");
				displaySec = numberFormat.format(sec);

				displayMin = displayMin + " : " + displaySec;
				// The trailing spaces keep a gap after the clock text.
				time.setText(displayMin.trim() + "   ");
			} catch (Exception e) {
				Toast.makeText(StartTest.this,
						"On TICK : " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Back does the same as the home button.
	 */
	@Override
	public void onBackPressed() {
		doOnBackAndHome();
	}

	/**
	 * Saves progress with status 5 and leaves for TestDirectory, so the next start resumes. The
	 * current question is saved too: with nothing selected its UserAnswers is empty, and
	 * examineJSONFile then asks it again and carries its TimeTaken over through
	 * skippedQuestionTime.
	 */
	public void doOnBackAndHome() {
		testStatus = 5;
		setTestStatus(testStatus, test_id);
		timer.cancel();
		color.add(color1);
		color.add(color2);
		if (optionsSize >= 3) {
			color.add(color3);
			if (optionsSize >= 4) {
				color.add(color4);
				if (optionsSize == 5) {
					color.add(color5);
				}
			}
		}
		JSONArray selectedOptn;
		if (checkSubmitAnswer == false) {
			selectedOptn = new JSONArray();
			selected_option_index = new ArrayList<Integer>();
			for (int i = 0; i < color.size(); i++) {
				if (color.get(i) == Constants.SELECT_OPTION_COLOR) {
					selectedOptn.put(optionIds[i]);
					selected_option_index.add(i);
				}
			}
			selectedOptionIds = selectedOptn;
		}
		setOptionRowBackgroundColor();
		try {
			// RemainingTime here is the seconds left, with no carried time added.
			int remainingTime = (int) timeDuration / 1000;
			JSONObject testInfoObject = getTestInfo(test_id, test_duration, remainingTime, testStatus);
			JSONObject jsonObject = scorecard(qId, Q_TYPE, test_duration
							- (int) timeDuration / 1000 - countTime, optionIds,
							selectedOptionIds,
							selected_option_index);
			countTime = test_duration - (int) timeDuration / 1000;
			listJSONObject.add(jsonObject);
			JSONObject mainJsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			if(testJSONObject.size()>1){
				for(int i = 1; i < testJSONObject.size(); i++)
					jsonArray.put(testJSONObject.get(i));
			}
			for(JSONObject useJson : listJSONObject)
				jsonArray.put(useJson);
			if(testJSONObject.size() > 0)
				mainJsonObject.put("TestInfo", testJSONObject.get(0));
			else
				mainJsonObject.put("TestInfo", testInfoObject);
			JSONArray testModulesHead = new JSONArray();
			JSONObject module = new JSONObject();
			module.put("ModuleId", moduleId);
			module.put("ModuleQuestions", jsonArray);
			testModulesHead.put(module);
			mainJsonObject.put("Modules", testModulesHead);
			FileOutputStream fos = openFileOutput("score_" + test_id + ".json", Context.MODE_PRIVATE);
			fos.write(mainJsonObject.toString().getBytes());
			fos.flush();
			fos.close();
			timer.cancel();
			finish();
			Intent intent = new Intent(this, TestDirectory.class);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(StartTest.this,"GO BACK : " + e.getMessage(),Toast.LENGTH_LONG).show();
		}
	}	
	
	/**
	 * Reads RemainingTime from the TestInfo of the given internal file; any failure returns 0.
	 */
	public int getResumeTestDuration(String fileName) {
		int remainingTime = 0;
		try {
			InputStream is = this.openFileInput(fileName);
			byte[] buffer = new byte[is.available()];
			new DataInputStream(is).readFully(buffer);
			String json = new String(buffer);
			JSONObject mainJsonObject = new JSONObject(json);
			JSONObject testInfo = mainJsonObject.getJSONObject("TestInfo");
			remainingTime = testInfo.getInt("RemainingTime");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remainingTime;
	}
	
	/**
	 * Counts the questions in the first module of the raw test resource; returns 0 if it cannot be
	 * read or parsed.
	 */
	public int getTotalQuestions(int testId) {
		int totalQuestions = 0;
		try {
			String Test_id = "t" + String.valueOf(testId);
			int fileId = getResources().getIdentifier(Test_id, "raw", getPackageName());
			InputStream is = this.getResources().openRawResource(fileId);
			byte[] buffer = new byte[is.available()];
			while(is.read(buffer) != -1);
			is.close();
			String json = new String(buffer);
			JSONObject mainJsonObject = new JSONObject(json);
			JSONArray modules = mainJsonObject.getJSONArray("Modules");
			JSONObject testModule = modules.getJSONObject(0);
			JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
			totalQuestions = moduleQuestions.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalQuestions;
	}
	
	/**
	 * Lists the QIds of saved entries, leaving out a final entry without answers; on a failure it
	 * returns what it had collected so far, often an empty list.
	 */
	public List<Integer> getQuestionIds(int testId) {
		List<Integer> questionIds = new ArrayList<Integer>();
		try {
			InputStream is = this.openFileInput("score_" + testId + ".json");
			byte[] buffer = new byte[is.available()];
			new DataInputStream(is).readFully(buffer);
			is.close();
			String json = new String(buffer);
			JSONObject mainJsonObject = new JSONObject(json);
			JSONArray modules = mainJsonObject.getJSONArray("Modules");
			JSONObject arrayOfModule = modules.getJSONObject(0);
			JSONArray scoreCardQuestion = arrayOfModule.getJSONArray("ModuleQuestions");
			// the last question counts only if it was answered
			for (int i = 0; i < scoreCardQuestion.length(); i++) {
				if (i == scoreCardQuestion.length()-1) {
					if (scoreCardQuestion
							.getJSONObject(i).getJSONArray("UserAnswers")
							.length() != 0)
						questionIds.add(scoreCardQuestion
								.getJSONObject(i).getInt("QId"));
				} else
					questionIds.add(scoreCardQuestion
							.getJSONObject(i).getInt("QId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionIds;
	}
	
	/**
	 * Returns 1 when every selected position has closeness 100 and at least one is selected,
	 * otherwise 2, and stores the same value in q_status; an empty selection gives 2. This
	 * numbering differs from scorecard's QStatus, where 2 means correct.
	 */
	public int getQuestionStatus(List<Integer> selected, List<Integer> close) {
		boolean checkCorrect = false;
		int status = 0;
		for (int i = 0; i < selected.size(); i++) {
			if (close.get(selected.get(i)) == 100) {
				checkCorrect = true;
			} else {
				checkCorrect = false;
				break;
			}
		}
		if (checkCorrect) {
			status = 1;
			q_status = 1;
		} else {
			status = 2;
			q_status = 2;
		}
		return status;
	}
	
	/**
	 * Builds ungraded entries (TimeTaken 0, no answers, QStatus -1) for the questions of this
	 * test's raw resource whose QIds are neither in the saved score card nor the current qId.
	 * Returns an empty array if either file cannot be read.
	 */
	public JSONObject[] findAllQuestions(int testId) {
		List<Integer> question_id;
		List<JSONObject> questionJsonObjects = new ArrayList<JSONObject>();
		JSONObject allJsonObjects[];
		try {
			boolean flag = false;
			question_id = new ArrayList<Integer>();
			// QIds already in the score file are gathered first.
			FileInputStream fis = this.openFileInput("score_" + testId+ ".json");
			byte[] buffer = new byte[fis.available()];
			new DataInputStream(fis).readFully(buffer);
			String str = new String(buffer);
			JSONObject mainObject = new JSONObject(str);
			JSONArray testModules = mainObject.getJSONArray("Modules");
			JSONObject testModule = testModules.getJSONObject(0);
			JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
			for (int i = 0; i < moduleQuestions.length(); i++) {
				question_id.add(moduleQuestions.getJSONObject(i).getInt("QId"));
			}
			fis.close();
			// The raw resource name is built from the field test_id, while the score file above
			// uses the testId parameter.
			String Test_id = "t" + String.valueOf(test_id);
			int fileId = getResources().getIdentifier(Test_id, "raw", getPackageName());
			InputStream is = this.getResources().openRawResource(fileId);
			buffer = new byte[is.available()];
			while (is.read(buffer) != -1);
			is.close();
			String json = new String(buffer);
			mainObject = new JSONObject(json);
			testModules = mainObject.getJSONArray("Modules");
			testModule = testModules.getJSONObject(0);
			JSONArray moduleQuestionsJsonArray = testModule.getJSONArray("ModuleQuestions");
			for (int i = 0; i < moduleQuestionsJsonArray.length(); i++) {
				int q_id = moduleQuestionsJsonArray.getJSONObject(i).getInt("QId");
				int q_type = moduleQuestionsJsonArray.getJSONObject(i).getInt("QType");
				// flag starts false for the question on screen and true for all others, and a
				// match among the saved ids clears it.
				flag = q_id != qId;
				for (int j = 0; j < question_id.size(); j++) {
					if (q_id == question_id.get(j)) {
						flag = false;
						break;
					}
				}
				if (flag == true) {
					// Options must be a real JSON array here, since getJSONArray does not parse a
					// string.
					JSONArray optionsJson = moduleQuestionsJsonArray.getJSONObject(i).getJSONArray("Options");
					int[] option_ids = new int[optionsJson.length()];
					for (int j = 0; j < optionsJson.length(); j++) {
						option_ids[j] = optionsJson.getJSONObject(j).getInt("OptionId");
					}
					questionJsonObjects.add(scorecard1(q_id, q_type, 0, option_ids, new JSONArray(), new ArrayList<Integer>()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copies whatever was collected, so a failure partway returns the entries found before it.
		allJsonObjects = new JSONObject[questionJsonObjects.size()];
		for(int i = 0;i<questionJsonObjects.size();i++)
			allJsonObjects[i] = questionJsonObjects.get(i);
		return allJsonObjects;
	}
	
	/**
	 * Adds one option's TextView to the layout, giving it the id the row listeners look up. Text
	 * with "#image#" shows the part before the marker with id and ") " in front and then an
	 * ImageView of the matching asset below it; the option's image flag is set only on an exact
	 * file name match.
	 */
	@SuppressLint("ResourceAsColor")
	public void setOptionToLayout(LinearLayout layout,String option,int id) throws IOException{
		TextView optionView = new TextView(this);
		optionView.setTextAppearance(StartTest.this,R.style.textFontSize);
		String msg[] = new String[1];
		msg[0] = option;
		if(option.indexOf("#image#") >= 0){
			String imageName = null;
			msg = split(option, "#image#");
			String[] assetsFilesList = getAssets().list("");
			for (int x = 0; x < assetsFilesList.length; x++) {
				if (msg[1].equals(assetsFilesList[x])) {
					if(id==1)
						optionImageStatus1 = true;
					if(id==2)
						optionImageStatus2 = true;
					if(id==3)
						optionImageStatus3 = true;
					if(id==4)
						optionImageStatus4 = true;
					if(id==5)
						optionImageStatus5 = true;
					imageName = assetsFilesList[x];
					break;
				}
			}
			optionView.setText(Html.fromHtml(id + ") " + msg[0]));
			layout.addView(optionView);
			ImageView imageInOptions = new ImageView(this);					
			// The id is set after the view is added, which is still in time for the listeners, as
			// they look it up only when a row is tapped.
			optionView.setId(id);
			Bitmap image = getBitmapFromAsset(imageName);
			imageInOptions.setImageBitmap(image);
			layout.addView(imageInOptions);
		}else{
			// Without an image the given text, already numbered by getQuestion, is used as it is.
			optionView.setText(Html.fromHtml(option));
			optionView.setId(id);
			layout.addView(optionView);
		}
	}
	
	/**
	 * Reads PresentTestStatus from test_transient.json; any listed failure returns 0, which
	 * examineJSONFile treats as neither a fresh start nor a resume.
	 */
	public int getTestStatus() {
		int status = 0;
		try {
			FileInputStream readFile = this.openFileInput("test_transient.json");
			byte[] buffer = new byte[readFile.available()];
			new DataInputStream(readFile).readFully(buffer);
			readFile.close();
			String response = new String(buffer);
			JSONObject recentTestInfo = new JSONObject(response);
			status = recentTestInfo.getInt("PresentTestStatus");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;		
	}	
}
