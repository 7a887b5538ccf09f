/*
 * Shows the result of a finished test. It reads the test's id, name, marking and duration from
 * test_transient.json, each question's answers and status from score_<id>.json in internal
 * storage, and the question text and options from the raw resource t<id>. onCreate counts correct,
 * incorrect and skipped questions and draws them as a pie chart. It also computes the marked score
 * and time taken, and lists every question as a tappable row. Tapping a row or Review copies one
 * question's details into the public static summary fields and opens QuestionSummary, while Home
 * and Back return to TestDirectory. Most helpers reparse their file on every call and return 0, an
 * empty string or null when reading or parsing fails.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counters and the summary and review fields are public static, so they belong to the class
 * rather than to one screen instance.
 */
public class ScoreCard extends Activity{

	/**
	 * createPieChart fills these four counters first, and onCreate recomputes them right after
	 * with the same calls.
	 */
	public static int attempted = 0;
	public static double omitted = 0;	
	public static double correct = 0;
	public static double incorrect = 0;
	int test_id;
	String test_name;
	int test_duration;
	int count_skipped=0;
	boolean skipStatus;
	double correct_answer_score;
	double negative_answer_score;
	/**
	 * Holds attempted plus omitted, capped at the number of questions in the raw test file.
	 */
	public static int totalQuestions;
	/**
	 * Holds the pie slices added by createPieChart. It is never cleared, so each call appends
	 * three more items.
	 */
	List<PieDetailsItem> piedata = new ArrayList<PieDetailsItem>(0); 
	double totalScore;
	/**
	 * The summary fields hold the one question chosen for QuestionSummary. The Review button or a
	 * row click writes them just before the switch.
	 */
	public static int summaryQuestionNumber;
	public static String summaryQuestionContent;
	public static String summaryOptionsList;
	public static String summaryQuestionAnswer;
	public static String summarySelectedOptions;
	public static String summaryTestName;
	public static int summaryTotalQuestions;
	public static String summaryQuestionExplanation;
	/**
	 * The review fields always describe question 1. setQuestions fills them, and the Review button
	 * copies them into the summary fields.
	 */
	public static String reviewOptionsList;
	public static String reviewQuestionAnswer;
	public static String reviewQuestionContent;
	public static String reviewQuestionExplanation;
	public static String reviewSelectedOptions;
	public static String reviewTestName;
	public static int reviewQuestionNumber;
	public static int reviewTotalQuestions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.score_card);

		// If this file is missing or unparseable, or RunTestId is absent, test_id keeps its
		// default 0 and the guard below skips everything after the layout.
		try {
			FileInputStream readFile = openFileInput ( "test_transient.json" );
			// The buffer is sized from available() and filled completely, however many reads that
			// takes. An empty file gives an empty buffer.
			byte[] buffer = new byte[readFile.available()];
			new DataInputStream(readFile).readFully(buffer);
			JSONObject recentTestInfo = new JSONObject ( new String ( buffer ) );
			test_id = recentTestInfo.getInt("RunTestId");
			test_name= recentTestInfo.getString("RunTestName");
			correct_answer_score= recentTestInfo.getDouble("RunTestCorrectAnswerScore");
			negative_answer_score = recentTestInfo.getDouble("RunTestNegativeMarking");
			test_duration = recentTestInfo.getInt("RunTestDuration");
			readFile.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
	// Without a valid id none of the score files or raw resources can be named, so no chart, rows
	// or buttons are set up.
	if(test_id>0){
		// Besides building the chart view, this also sets the static counters and the legend text
		// views.
		ImageView scorecardGraph = createPieChart();
		final int total_questions = getTotalQuestions(test_id);
		// setQuestions must run before the Review button is tapped, because it fills the review
		// fields that the button copies.
		setQuestions();

		ImageButton home = (ImageButton) findViewById(R.id.home);
		// Home ends this activity and then opens the test directory.
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					finish();
					Intent myIntent = new Intent(ScoreCard.this, TestDirectory.class);
					startActivityForResult(myIntent, 0);

				} catch (Exception e) {
					Toast.makeText(getBaseContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		ImageButton review = (ImageButton) findViewById(R.id.review);
		review.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Copying review into summary makes the Review button open question 1.
					summaryQuestionNumber = reviewQuestionNumber;
					summaryQuestionAnswer = reviewQuestionAnswer;
					summaryQuestionContent = reviewQuestionContent;
					summaryTestName = reviewTestName;
					summaryTotalQuestions = reviewTotalQuestions;
					summaryOptionsList = reviewOptionsList;
					summaryQuestionExplanation = reviewQuestionExplanation;
					summarySelectedOptions = reviewSelectedOptions;

					finish();
					Intent myIntent = new Intent(ScoreCard.this, QuestionSummary.class);
					startActivityForResult(myIntent, 0);

				} catch (Exception e) {
					Toast.makeText(getBaseContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		String time_taken = "";
		try {
			// getTime returns "00:00" when the score file is missing. Other read or JSON errors
			// are thrown and caught here, leaving time_taken empty in the duration text.
			time_taken = getTime(test_id);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		TextView testName=(TextView) findViewById(R.id.testName);
		testName.setText(test_name);
		
		attempted = calculatingScore("score_"+test_id+".json", "attempted");
		correct =  calculatingScore("score_"+test_id+".json", "correct");
		incorrect = calculatingScore("score_"+test_id+".json", "incorrect");
		// Questions that were answered but carry a status other than 1 or 2 count as omitted. For
		// example, 10 questions with 6 correct and 2 incorrect give 2 omitted.
		omitted=  getTotalQuestions(test_id)-(correct + incorrect);
		totalQuestions = (int) (attempted+omitted);
		
		try {
			// Rewrites the score file keeping only its TestInfo and Modules objects.
			updateUserScore(test_id,(int) correct);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// For example, 7 correct and 2 incorrect with marking 1.0 and 0.25 give 7.0 - 0.5 = 6.5.
		totalScore = correct*correct_answer_score - incorrect*negative_answer_score;
		// attempted plus omitted can exceed the real count. With 10 questions, 9 attempted, 6
		// correct and 2 incorrect, omitted is 2 and the sum is 11, so it is capped to 10.
		if ( totalQuestions > total_questions )
			totalQuestions = total_questions;
		if ( omitted + correct + incorrect > total_questions )
			omitted -= 1;
	
		TextView totalQues = (TextView) findViewById(R.id.total);
		totalQues.setText(String.valueOf(totalQuestions));
		
		RelativeLayout graph = (RelativeLayout) findViewById(R.id.graph);
		graph.addView(scorecardGraph);

		TextView correctScore = (TextView) findViewById(R.id.corrrectScore);
		correctScore.setText(String.valueOf((int)correct));
		
		TextView duration = (TextView) findViewById(R.id.timeTaken);
		// Integer division drops the remainder, so a duration of 1830 shows as 30.
		duration.setText(time_taken + " / " + test_duration/60 + " (min)");
		
		TextView total_score = (TextView) findViewById(R.id.scoreDisplay);
		String congratsText = null;
		// This is the percentage of the maximum score. For example, 7.0 over 10 questions at 1.0
		// each is 70, which gives "Congratulations!". Boundaries are 35 and 70, lower bound
		// inclusive.
		double percentage = totalScore/(total_questions*correct_answer_score)*100;
		if(percentage <35){
			congratsText = "Tough Luck!";
		}
		else if(percentage >= 35 && percentage < 70){
			congratsText = "Good job!";
		}else if(percentage >= 70){
			congratsText = "Congratulations!";	
		}		
		
		// The maximum is truncated to an int. For example, 7 questions at 0.5 each give 3.5, which
		// is shown as 3.
		total_score.setText(congratsText + " You scored " + totalScore + " / " + (int) (totalQuestions * correct_answer_score) + "!");
		TextView finalScore = (TextView) findViewById(R.id.finalScore);
		finalScore.setText(totalScore+ " / " + (int) (totalQuestions * correct_answer_score));
		TextView corrrectScore = (TextView) findViewById(R.id.corrrectScore);
		corrrectScore.setText(String.valueOf((int)correct));
	}
	}
	
	/* Methods to create Pie Chart here and returns an Image View */
		
		public ImageView createPieChart(){
		// Same counts as in onCreate. The skipped value is the raw question total minus correct
		// and incorrect.
		attempted = calculatingScore("score_"+test_id+".json", "attempted");
		correct = calculatingScore("score_"+test_id+".json", "correct");
		incorrect = calculatingScore("score_"+test_id+".json", "incorrect");
		omitted = getTotalQuestions(test_id)-(correct + incorrect);	
		
			// The casts truncate the double counters into the slice sizes.
			int[] distribution = { (int)correct, (int)incorrect , (int)omitted };
		    int[] colors = { Color.GREEN, Constants.INCORRECT, Constants.SKIPPED };
		    int total = 0;
		    String[] itemslabel = {""+(int)correct +" Correct",""+(int)incorrect +" Incorrect",""+(int)omitted+" Skipped"};	
			
		    TextView corre=(TextView)findViewById(R.id.textView3);
			corre.setText(" "+(int)correct +"-Correct");
			TextView inc=(TextView)findViewById(R.id.textView4);
			inc.setText(" "+(int)incorrect+"-Incorrect");
			TextView omi=(TextView)findViewById(R.id.textView5);
			omi.setText(" "+(int)omitted+"-Skipped");

		    // total is the sum of the three slices and is handed to setData together with the
		    // items.
		    for (int i=0;i < distribution.length; i++) {
		        int itemCount = distribution[i];
		        PieDetailsItem item = new PieDetailsItem();
		        item.count = itemCount;
		        item.label = itemslabel[i];
		        item.color = colors[i];
		        piedata.add(item);
		        total += itemCount;
		    }
		    // The chart view is never attached to a window. It is drawn straight into a 200 by 200
		    // ARGB bitmap, and that static image is what the returned ImageView shows.
		    int widthHeight = 200;
		    Bitmap pieChartBitmap = Bitmap.createBitmap(widthHeight,
					widthHeight, Bitmap.Config.ARGB_8888);

		    // draw PieChart View
		    View_PieChart piechart = new View_PieChart(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					widthHeight, widthHeight); 
			piechart.setLayoutParams(params);
			piechart.setGeometry(widthHeight, widthHeight, 2, 2, 2, 2, R.drawable.animation);
			piechart.setData(piedata, total);
			piechart.invalidate();
			// Draws onto a canvas backed by the bitmap, so the pixels end up in pieChartBitmap.
			piechart.draw(new Canvas (pieChartBitmap));

			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));			
			mImageView.setImageBitmap(pieChartBitmap);
			return mImageView;
		}
		
	public void setQuestions() {	
		// One row per question is appended to this table, each followed by a 2-pixel divider view.
		TableLayout table = (TableLayout)findViewById(R.id.quesAns);
		TableRow tableRow = new TableRow(this);
		tableRow.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		try {

				// Resolves a raw resource named t followed by the id, such as t12. If it is absent
				// the id is 0, openRawResource throws, and the catch at the end leaves the table
				// empty.
				int fileId =this.getResources().getIdentifier("t"+String.valueOf(test_id),
				              "raw", this.getPackageName());	                
				   
				InputStream is = this.getResources().openRawResource(fileId);

				byte[] buffer = new byte[is.available()];
				while (is.read(buffer) != -1);
				is.close();
		
				JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
				JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
				JSONObject testModule = testModules.getJSONObject(0);
			
				final JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
				final TableRow[] tableRows = new TableRow[moduleQuestions.length()];
				// Questions are listed in raw-file order, and each status is looked up in the
				// score file by QId.
				for(int i =0 ;i< moduleQuestions.length();i++){
					
					TableRow tableRow1 = new TableRow(this);
					tableRow1.setBackgroundColor(Color.CYAN);
					View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    JSONObject jsonObject = moduleQuestions.getJSONObject(i);
					TextView textview = new TextView(this);
					
					// As counted in calculatingScore, status 2 means correct and 1 means
					// incorrect. A question not found in the score file gets 0.
					int questionStatus = getQuestionStatus("score_"+test_id+".json", jsonObject.getInt("QId"));
			
					// Every branch sets a white background. Only statuses other than -1, 1 and 2
					// increase count_skipped.
					if(questionStatus == -1){
						tableRow1.setBackgroundColor(Color.WHITE);
					}else if (questionStatus==2){
						tableRow1.setBackgroundColor(Color.WHITE);
					}else if (questionStatus==1){
						tableRow1.setBackgroundColor(Color.WHITE);
					} else{
						tableRow1.setBackgroundColor(Color.WHITE);
						count_skipped++;
					}
					/* For displaying options below summary of each question*/
					final String qContent = jsonObject.getString("QContent");
					final String qExplanation = jsonObject.getString("QExplanation");
					String userSelectedAnswers = getSelectedOptions("score_"+test_id+".json", jsonObject.getInt("QId"));
					
					// An empty selection is replaced by a skipped message, so the summary always
					// has text to show.
					if ( userSelectedAnswers == null || userSelectedAnswers.trim().length() == 0)
						userSelectedAnswers = "You skipped this question..";
					
					// Options are numbered from 1 and separated by HTML line breaks. qAnswer
					// collects every option whose OptionCloseness is exactly 100, so it can list
					// more than one answer or none.
					String optionsList = "<br>";
					String qAnswer = "";
						
					for ( int j=0; j<jsonObject.getJSONArray("Options").length(); j++ ) {
						optionsList += (j+1)+") "+jsonObject.getJSONArray("Options").getJSONObject(j).getString("OptionContent") + "<br>";
						if ( jsonObject.getJSONArray("Options").getJSONObject(j).getInt("OptionCloseness") == 100 )
							qAnswer += (j+1)+") "+jsonObject.getJSONArray("Options").getJSONObject(j).getString("OptionContent") + "<br>";
					}
					/* code for displaying only small width of content in scorecard questions */
					String question_content = jsonObject.getString("QContent");
					// The match is greedy and stops at line ends, so it removes everything from
					// the first image marker to the last marker on the same line. It runs before
					// newlines are removed.
					question_content=question_content.replaceAll("#image#img_.*#image#", "");
					question_content=question_content.replaceAll("\n", "");
					question_content=question_content.replaceAll("<br/>", "");
					
					Display display = getWindowManager().getDefaultDisplay(); 
					int width = display.getWidth();  // deprecated
					int length=question_content.length(); // number of characters shown for the question
					// The width ranges overlap, and a later match overwrites an earlier one. A
					// width of 500 first gets 24, then 36. Widths outside every range, such as 700
					// or anything below 320, keep the full length, so no truncation happens.
					if(width>=320 && width<420 )
					      length=27;
					if(width>=420 && width<480 )
                           length=48;					
					if(width>=480 && width<=500 )
                           length=24;					
					if(width>=850 && width<900 )
                           length=60;
					if(width>=500 && width<=600 )
                           length=36;
					if(width>=800 && width<850 )
                           length=32;
					if(width>=1024 && width<1137 )
                           length=80;
					if(width>=1137)
                           length=60;
					
					Log.i("Width..LARGE..",String.valueOf(width));
					
					// For example, 40 characters at width 360 keep the first 27. The escaped
					// suffix is rendered by fromHtml as "....<More>".
					if(question_content.length() > length){
						question_content = question_content.substring(0, length);
						question_content += "....&lt;More&gt;";
					}	
					textview.setText(Html.fromHtml((i+1) + ") " + question_content));
					textview.setTextAppearance(this, R.style.textFontSize);				
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					ImageView tickcross = new ImageView(this);
					TableRow.LayoutParams tableParams = new TableRow.LayoutParams();
					tableParams.weight = 9;
					tableRow1.setLayoutParams(tableParams);
					// Status 2 shows a tick and 1 a cross. -1 and every other value show an
					// exclamation mark with extra vertical padding.
					if(questionStatus == -1){
    					Drawable tick_cross = getResources().getDrawable(R.drawable.exclamation);
    					tickcross.setBackgroundDrawable(tick_cross);
    					tableRow1.setPadding(0, 7, 0, 7);
    					
					}
					else if(questionStatus == 2){
						Drawable tick_cross = getResources().getDrawable(R.drawable.tick1);
						tickcross.setBackgroundDrawable(tick_cross);
					}else if(questionStatus == 1){
						Drawable tick_cross = getResources().getDrawable(R.drawable.cross1);
						tickcross.setBackgroundDrawable(tick_cross);

					}else {
						Drawable tick_cross = getResources().getDrawable(R.drawable.exclamation);
						tickcross.setBackgroundDrawable(tick_cross);
						tableRow1.setPadding(0, 7, 0, 7);
						}
					tableRow1.addView(tickcross);
					tableRow1.addView(textview);
					tableRow1.setGravity(Gravity.CENTER_VERTICAL);
					// The row is added with full-width parameters, then the divider is added below
					// it.
					table.addView(tableRow1,params);
					table.addView(view);
					tableRows[i] = tableRow1;
					// Only question 1 is stored for the Review button.
					if ( i == 0 ) {
						reviewOptionsList = optionsList;
						reviewQuestionAnswer = qAnswer;
						reviewQuestionContent = qContent;
						reviewQuestionNumber = i+1;
						reviewTestName = test_name;
						reviewTotalQuestions = moduleQuestions.length();
						reviewQuestionExplanation = qExplanation;
						reviewSelectedOptions = userSelectedAnswers;							
					}
					// Each row gets its own listener holding that question's values, so rows do
					// not share state.
					tableRows[i].setOnClickListener(handleQuesClick(test_name,moduleQuestions.length(),qContent,qAnswer,(i+1),optionsList,qExplanation,userSelectedAnswers));
				}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/* Function to handle onClick action on questions */
	public View.OnClickListener handleQuesClick(final String testName,final int totalQuestions,final String quesContent,final String qAnswer, final int questionNumber, final String optionsList, final String ques_explan,final String selectedOptions) {
		// The returned listener holds one question's details. On click it copies them into the
		// static summary fields, ends this activity and opens QuestionSummary. The intent carries
		// no extras, so the details travel only through those fields.
		View.OnClickListener handler = new View.OnClickListener() {
     	   public void onClick(View v) {
     		   	       		   
     		   		summaryOptionsList = optionsList;        		   
                	summaryQuestionContent = quesContent;
            		summaryQuestionNumber = questionNumber;            		
            		summaryTestName = testName;
            		summaryTotalQuestions = totalQuestions;
            		summaryQuestionAnswer = qAnswer;            		
            		summaryQuestionExplanation = ques_explan;        
            		summarySelectedOptions = selectedOptions;
					finish();
             		Intent intent = new Intent(ScoreCard.this,QuestionSummary.class);
             		startActivity(intent);
     	   }
        };
        
        return handler;
	}
	
	/**
	 * Counts questions in the first module of the score file. attempted counts questions with a
	 * non-empty UserAnswers array, incorrect counts QStatus 1 and correct counts QStatus 2. The
	 * mode is matched ignoring case, an unknown mode gives 0, and a failure returns the count
	 * reached so far.
	 */
	@SuppressLint("ShowToast")
	public int calculatingScore(String fileName,String scoreFor) {
		int count=0;
		try {
			// The buffer is sized from available() and filled completely, so the whole file is
			// parsed.
			FileInputStream fis = openFileInput(fileName);
			byte[]  buffer = new byte[fis.available()];
			new DataInputStream(fis).readFully(buffer);
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject testModule = testModules.getJSONObject(0);		
			JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
			if(scoreFor.equalsIgnoreCase("attempted")){
				for(int i=0; i< moduleQuestions.length(); i++){
					if(moduleQuestions.getJSONObject(i).getJSONArray("UserAnswers").length() > 0){
						count++;
					}
				}	
			}
			else if(scoreFor.equalsIgnoreCase("incorrect")){
				for(int i=0; i< moduleQuestions.length(); i++){
					if(moduleQuestions.getJSONObject(i).getInt("QStatus")==1){
						count++;
					}
				}
			}
			else if(scoreFor.equalsIgnoreCase("correct")){
				for(int i=0; i< moduleQuestions.length(); i++){
					if(moduleQuestions.getJSONObject(i).getInt("QStatus")==2){
						count++;
					}
				}
			}
			fis.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}	
		return count;
	}
	
	/**
	 * Returns the QStatus of the first question whose QId matches. It returns 0 when no question
	 * matches or the file cannot be read, and setQuestions treats that 0 as skipped.
	 */
	public int getQuestionStatus(String fileName,int qid) {
		int QStatus = 0;
		try {
			InputStream is = openFileInput(fileName);
			byte[] buffer = new byte[is.available()];
			new DataInputStream(is).readFully(buffer);
			is.close();
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray scoreCardModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject scoreCardModule = scoreCardModules.getJSONObject(0);
			JSONArray testQuestions = scoreCardModule.getJSONArray("ModuleQuestions");
			for( int i=0;i<testQuestions.length();i++){
			if(qid==testQuestions.getJSONObject(i).getInt("QId")){
				QStatus = testQuestions.getJSONObject(i).getInt("QStatus");
				break;
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}	
		return QStatus;
	}
	
	/**
	 * key starts at 0, so a qId with no match returns the first question's UserAnswers. A read or
	 * parse failure returns null.
	 */
	public JSONArray getTheJSONArray(String fileName, int qId){
		int key = 0;
		JSONArray returnJson = null;
		try {
			InputStream is = openFileInput(fileName);
			byte[] buffer = new byte[is.available()];
			new DataInputStream(is).readFully(buffer);
			is.close();
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray scoreCardModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject scoreCardModule = scoreCardModules.getJSONObject(0);
			JSONArray testQuestions = scoreCardModule.getJSONArray("ModuleQuestions");
			for( int i=0;i<testQuestions.length();i++){
			if(qId == testQuestions.getJSONObject(i).getInt("QId")){
				key = i;
				break;
			  }
			}
			returnJson = testQuestions.getJSONObject(key).getJSONArray("UserAnswers");
		} catch ( Exception e ) {
			e.printStackTrace();
		}	
		return returnJson;
	}
	
	/**
	 * Returns true only when the last question's UserOptions array is empty. An empty question
	 * list makes getJSONObject(-1) throw, and a missing UserOptions key also throws, so both cases
	 * give false.
	 */
	public boolean finishedQuestionStatus(int testId) {		
		boolean status = false;
		try {
			FileInputStream fis = openFileInput ( "score_" + testId + ".json" );
    		byte[] buffer = new byte[fis.available()];
    		new DataInputStream(fis).readFully(buffer);
    		fis.close();
    		JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
    		JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
    		JSONObject testModule = testModules.getJSONObject(0);
    		JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
    		if(moduleQuestions.getJSONObject(moduleQuestions.length()-1).getJSONArray("UserOptions").length() == 0){
    			status = true;
    		}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Counts status-0 questions in raw-file order, excluding the last question. It relies on the
	 * test_id field, so it only works after onCreate has read the transient file.
	 */
	public int getSkippedQuestions(){		
		int count_skipped_questions=0;
		try {

			int fileId =this.getResources().getIdentifier("t"+String.valueOf(test_id),
			              "raw", this.getPackageName());	                
			   
			InputStream is = this.getResources().openRawResource(fileId);

			byte[] buffer = new byte[is.available()];
			while (is.read(buffer) != -1);
			is.close();
           
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject testModule = testModules.getJSONObject(0);
		
			final JSONArray moduleQuestions = testModule.getJSONArray("ModuleQuestions");
			for(int i=0; i<moduleQuestions.length(); i++){
				JSONObject jsonObject = moduleQuestions.getJSONObject(i);
				int questionStatus=getQuestionStatus("score_"+test_id+".json", jsonObject.getInt("QId"));
				// The last question is excluded from the count even when its status is 0.
				if(questionStatus ==0 && i!=moduleQuestions.length()-1 )
					count_skipped_questions++;
			}
		}
		catch (Exception ex){
          ex.printStackTrace();
		}
		return count_skipped_questions;
	}
	
	
	/**
	 * Returns the number of questions in the first module of the raw test file. It returns 0 when
	 * the resource is missing or cannot be parsed.
	 */
	public int getTotalQuestions(int testId){
		int totalQuestions=0;
		InputStream is;
		try{
		 	int fileId =this.getResources().getIdentifier("t"+String.valueOf(testId),
   	              "raw", this.getPackageName());
 			is = this.getResources().openRawResource(fileId);
     		byte[] buffer = new byte[is.available()];
     		 while (is.read(buffer) != -1);
     		 is.close();
     		 JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
     		 JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
     		 JSONObject testModule = testModules.getJSONObject(0);
     		 JSONArray questions   =  testModule.getJSONArray("ModuleQuestions");
     		 totalQuestions = questions.length();
		}catch (Exception ex){
		ex.printStackTrace();	
		}
		return totalQuestions;
	}
	
	/**
	 * Works in two passes. The first collects the chosen option ids from the score file, and the
	 * second turns them into numbered option texts from the raw test file.
	 */
	public String getSelectedOptions(String fileName, int qid) {
		String selectedOption = "";
		// Stays empty when the question is not found or has no answers, and then an empty string
		// is returned.
		List<Integer> userOptions=new ArrayList<Integer>();
		try {
			InputStream is = openFileInput(fileName);
			byte[] buffer = new byte[is.available()];
							 
			new DataInputStream(is).readFully(buffer);
			is.close();
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray scoreCardModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject scoreCardModule = scoreCardModules.getJSONObject(0);
			JSONArray testQuestions = scoreCardModule.getJSONArray("ModuleQuestions");
			for( int i=0;i<testQuestions.length();i++){
				if(qid==testQuestions.getJSONObject(i).getInt("QId")){
					JSONArray userOptionsArray = testQuestions.getJSONObject(i).getJSONArray("UserAnswers");
					for(int j=0;j<userOptionsArray.length();j++){
					userOptions.add(userOptionsArray.getInt(j));						
					}
					break;
				}
			}
			
			// For example, with option ids 11, 12 and 13 and a saved answer of 13, the result is
			// "3) " plus the third option's text. Several matches are joined with no separator, in
			// option order.
			int fileId =this.getResources().getIdentifier("t"+test_id,
		              "raw", this.getPackageName());	                
			   
			is = this.getResources().openRawResource(fileId);
			buffer = new byte[is.available()];
			while (is.read(buffer) != -1) ;
			is.close();
        
    		JSONObject mainJsonObjects = new JSONObject ( new String ( buffer ) );
    		JSONArray modules = mainJsonObjects.getJSONArray("Modules");
    		JSONObject module = modules.getJSONObject(0);
    		JSONArray mainArray=module.getJSONArray("ModuleQuestions");
    		
    		for( int i=0;i<mainArray.length();i++){
				if(qid == mainArray.getJSONObject(i).getInt("QId")){
					 JSONArray questions =  mainArray.getJSONObject(i).getJSONArray("Options");
					 for(int j=0;j<questions.length();j++){
						for(Integer userOption:userOptions){
							// The Integer is unboxed, so this compares values rather than
							// references.
							if(userOption == questions.getJSONObject(j).getInt("OptionId")){
							 selectedOption += (j+1)+") "+questions.getJSONObject(j).getString("OptionContent");
							}
						}
					 }
				break;
				}
			}
		return selectedOption;
		} catch ( Exception e ) {
			e.printStackTrace();
		}	
		return selectedOption;
	}
		
	/**
	 * Sums each question's TimeTaken and formats the total as mm:ss. For example, 125 gives
	 * "02:05". Minutes are not capped, so 6000 gives "100:00". A missing file gives "00:00", and
	 * other read or JSON errors are thrown to the caller.
	 */
	public String getTime(int testId) throws IOException, JSONException{
		int totalTime=0;
		try{
			final FileInputStream fis = openFileInput ( "score_" + testId + ".json" );
			byte[] buffer = new byte[fis.available()];
			new DataInputStream(fis).readFully(buffer);
			JSONObject mainJsonObject = new JSONObject ( new String ( buffer ) );
			JSONArray testModules = mainJsonObject.getJSONArray("Modules");		
			JSONObject testModule = testModules.getJSONObject(0);		
			JSONArray testQuestions	= testModule.getJSONArray("ModuleQuestions");
			
			for(int i=0;i<testQuestions.length();i++){
				totalTime += testQuestions.getJSONObject(i).getInt("TimeTaken");
			}
			fis.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		int seconds = totalTime % 60;
		int minutes = totalTime / 60;
		String secs = "";
		String mins = "";
		
		// Each part is padded to two digits only when it is below 10.
		secs += seconds < 10 ? "0" + seconds :seconds;
		mins += minutes < 10 ? "0" + minutes : minutes;
		return mins + ":" + secs;
	}
	
    /**
     * Rewrites score_<id>.json as a new object that holds only TestInfo and Modules, so any other
     * top-level keys are dropped. A missing TestInfo or Modules key throws JSONException to the
     * caller before anything is written.
     */
    public void updateUserScore(int testId,int userScore) throws IOException, JSONException {
    	
		try {		
	    		FileInputStream fis = openFileInput ( "score_" + testId + ".json" );
	    		byte[] buffer = new byte[fis.available()];
	    		new DataInputStream(fis).readFully(buffer);
	    		
	    		JSONObject testInfo = new JSONObject ( new String ( buffer ) ).getJSONObject("TestInfo");
	    		// The same bytes are parsed a second time to take the Modules array.
	    		JSONArray modules = new JSONObject ( new String ( buffer ) ).getJSONArray("Modules");
	    		
	    		JSONObject scoreCard = new JSONObject();
	    		scoreCard.put("TestInfo", testInfo);
	    		scoreCard.put("Modules", modules);
	    		
	    		fis.close();
	    		// The output is opened only after the input is closed, and MODE_PRIVATE replaces
	    		// the old content.
	    		FileOutputStream out = openFileOutput ( "score_" + testId + ".json", MODE_PRIVATE ); 
	    		out.write ( scoreCard.toString().getBytes() );
	    		out.flush();
	    		out.close();
  		} catch(FileNotFoundException e)
  		{
	  			e.printStackTrace();
  		}
 	}

	/**
	 * Back behaves like Home: it ends this activity and opens TestDirectory.
	 */
	@Override
	@SuppressLint("NewApi") public void onBackPressed() {
		finish();
		final Intent intent = new Intent ( this,TestDirectory.class );	
		startActivity ( intent );
	}
}
