/*
 * Shows the review of one question from a finished test and lets the user step through the rest.
 * onCreate takes the starting 1-based position from ScoreCard's static fields and calls
 * getQuestion. getQuestion reads the test JSON from a raw resource, finds the question by
 * position, and fills the fixed views plus the views built by prepareQuestionToDisplay. The user's
 * picks and status come from a score JSON file in internal storage, matched by QId through
 * getSelectedOptions and getQuestionStatus. The static questionNumber is the shared cursor:
 * previous and next clear the built views and call getQuestion, which moves the cursor only once a
 * question renders.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QuestionSummary extends Activity{
	/**
	 * Holds the views built for each question. onCreate must assign it before the first
	 * getQuestion, and the navigation handlers empty it before each redraw, because getQuestion
	 * only appends.
	 */
	LinearLayout questionSummaryLayout;
	/**
	 * 1-based position of the question on screen. It is static, so it outlives this instance; it
	 * is seeded from ScoreCard.summaryQuestionNumber and rewritten by getQuestion after a question
	 * renders.
	 */
	public static int questionNumber;
	/**
	 * Set true in prepareQuestionToDisplay when the image name matches an asset; the navigation
	 * handlers reset it before loading another question.
	 */
	boolean questionImageStatus=false;


@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.question_summary);
	
	// A zero position means no question was picked, so the else branch returns straight to
	// ScoreCard instead of building the page.
	if(ScoreCard.summaryQuestionNumber != 0){
		questionNumber = ScoreCard.summaryQuestionNumber;
	
	
	TextView testName = (TextView)findViewById(R.id.testName);
	testName.setText(ScoreCard.summaryTestName);

	//setting Summary Button Clicking on Summary icon will take you to ScoreCard page.
	ImageButton summary = (ImageButton)findViewById(R.id.summary);
	summary.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Finishing before starting ScoreCard drops this screen from the back stack, so Back
			// from ScoreCard does not return here.
			QuestionSummary.this.finish();
			Intent intent = new Intent(QuestionSummary.this,ScoreCard.class);
			startActivity(intent);
		}
	});
	
	//setting Home Button Clicking on Home icon will take you to TestDirectory page.
	ImageButton home = (ImageButton)findViewById(R.id.home);
	home.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			QuestionSummary.this.finish();
			Intent intent = new Intent(QuestionSummary.this,TestDirectory.class);
			startActivity(intent);
		}
	});
	
	final TextView previous = (TextView)findViewById(R.id.previousQuestion);
	final TextView next = (TextView)findViewById(R.id.nextQuestion);
	// At the first question it reloads question 1 and disables itself. Otherwise it re-enables
	// next, which the last-question branch of the next handler may have disabled, and loads the
	// prior position.
	previous.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			if(questionImageStatus){
			questionImageStatus = false;
			}
			questionSummaryLayout.removeAllViews();
			if(questionNumber==1){
				previous.setClickable(false);
				getQuestion(1);
			}
			else {
				if (!next.isClickable())
					next.setClickable(true);
				getQuestion(questionNumber-1);
		}
		}
	});
	
	// Mirror of the previous handler, bounded by ScoreCard.summaryTotalQuestions: at the last
	// question it disables itself and reloads the same question.
	next.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			if(questionImageStatus){
			questionImageStatus = false;
			}
			questionSummaryLayout.removeAllViews();
			if(ScoreCard.summaryTotalQuestions==questionNumber){
				next.setClickable(false);
				getQuestion(questionNumber);
			}
			else {
				if (!previous.isClickable())
					previous.setClickable(true);
				getQuestion(questionNumber+1);
		}
		}
	});
	
	TextView questionIndication = (TextView)findViewById(R.id.questionPart);
	// Shows the starting position; getQuestion overwrites it using the length of the question
	// array from the test file.
	questionIndication.setText(ScoreCard.summaryQuestionNumber+" / "+ScoreCard.summaryTotalQuestions);
	questionIndication.setTextColor(Color.WHITE);
	
	// Must come before getQuestion, which adds views into this layout.
	questionSummaryLayout = (LinearLayout)findViewById(R.id.questionsum);
	getQuestion(questionNumber);
	}
	else{
		QuestionSummary.this.finish();
		Intent intent = new Intent(QuestionSummary.this,ScoreCard.class);
		startActivity(intent);
	}
}

	/**
	 * Appends to questionSummaryLayout, in order, the question text, an optional asset image, then
	 * the options text, all rendered as HTML. An IOException from listing the assets is only
	 * printed, and any views already added stay.
	 */
	private void prepareQuestionToDisplay(String content, String options) {
		try {
			TextView tvQuestion = new TextView(QuestionSummary.this);
			tvQuestion.setTextAppearance(this, R.style.questionSummaryTextSize);
            // Content like "What is this?#image#pic.png" is split into the text before the marker
            // and the asset name after it.
            if(content.indexOf("#image#")>=0){
                String[] parts = split(content, "#image#");
                AssetManager man = QuestionSummary.this.getAssets();
                String[] list = man.list("");
                String imgFile=null;
                // Only names in the asset root are compared, and the first exact match is taken.
                for (int i = 0; i < list.length; i++) {
                                    if (parts[1].equals(list[i])){
                                    	questionImageStatus=true;
                                    imgFile=list[i];
                                    break;
                    }
                }
                ImageView imgView = new ImageView(QuestionSummary.this);
                Bitmap bitmap = getBitmapFromAsset(imgFile);
                imgView.setImageBitmap(bitmap);
                tvQuestion.setText(Html.fromHtml(parts[0]));
                questionSummaryLayout.addView(tvQuestion);
                
                questionSummaryLayout.addView(imgView);
               
			} else {
				tvQuestion.setText(Html.fromHtml(content));
				questionSummaryLayout.addView(tvQuestion);
			}
			TextView tvOptions = new TextView(QuestionSummary.this);
			tvOptions.setTextAppearance(this, R.style.questionSummaryTextSize);
			tvOptions.setText(Html.fromHtml(options));
			questionSummaryLayout.addView(tvOptions);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits on a literal delimiter, not a regex. One leading delimiter is dropped and a trailing
	 * one is ensured; then occurrences are counted to size the array, and a second pass fills it.
	 * Example: "Text#image#pic.png" becomes "Text#image#pic.png#image#", which has two occurrences
	 * and gives {"Text", "pic.png"}. Adjacent delimiters give an empty element, so "a##b" split on
	 * "#" yields {"a", "", "b"}.
	 */
	public String[] split(String strString, String strDelimiter) {
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;
	    if (strString == null)
	    	throw new NullPointerException("Input string cannot be null.");
	    if (strDelimiter.length() <= 0 || strDelimiter == null)
	     throw new NullPointerException("Delimeter cannot be null or empty.");

	    if (strString.startsWith(strDelimiter)){
	     strString = strString.substring(strDelimiter.length());
	    }

	    if (!strString.endsWith(strDelimiter)){
	     strString += strDelimiter;
	    }

	    // Each match resumes after the whole delimiter, so one occurrence is never counted twice.
	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString )) != -1){
	    	iOccurrences += 1;
	     iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }

	    String[] strArray = new String[iOccurrences ];
	    iIndexOfInnerString = 0;
	    iIndexOfDelimiter = 0;

	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter , iIndexOfInnerString)) != -1){
	    	strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
	     iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	              iCounter += 1;
	    }

	    return strArray;
	}
	   
	
/**
 * Returns null when opening the asset throws. BitmapFactory.decodeStream also returns null for
 * data it cannot decode, and the caller passes the result straight to setImageBitmap.
 */
private Bitmap getBitmapFromAsset(String strName){
	AssetManager assetManager = getAssets();
	InputStream istr = null;
	Bitmap bitmap = null;
	try {
		istr = assetManager.open(strName);
		bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
	} catch (IOException e) {
	e.printStackTrace();
	} 
	return bitmap;
}

//placing text in question page
public void getQuestion(int present_question_number){
	// Button visibility is set from the requested position alone, before the test data is read, so
	// it changes even if loading later fails.
	if(present_question_number==1){
		TextView previousQuestionButton = (TextView)findViewById(R.id.previousQuestion);
		previousQuestionButton.setVisibility(View.INVISIBLE);
	}
	else{
		TextView previousQuestionButton = (TextView)findViewById(R.id.previousQuestion);
		previousQuestionButton.setVisibility(View.VISIBLE);
	}
	if(present_question_number==ScoreCard.summaryTotalQuestions){
		TextView nextQuestionButton = (TextView)findViewById(R.id.nextQuestion);
		nextQuestionButton.setVisibility(View.INVISIBLE);
	}
	else{
		TextView nextQuestionButton = (TextView)findViewById(R.id.nextQuestion);
		nextQuestionButton.setVisibility(View.VISIBLE);
	}
	try{
		// The test definition is the raw resource named "t" plus TestDirectory.runTestId; only the
		// first entry of "Modules" is read.
		int resourceID = getResources().getIdentifier("t"+String.valueOf(TestDirectory.runTestId), "raw", getPackageName());
		InputStream is = getResources().openRawResource(resourceID);
		// The buffer is sized from available(), and the loop reads until end of stream.
		byte [] buffer = new byte[is.available()];
		while (is.read(buffer) != -1);
		is.close();
		String response = new String(buffer);
		JSONObject testJson = new JSONObject(response);
		JSONArray runArray = testJson.getJSONArray("Modules");
		JSONObject currentModule = runArray.getJSONObject(0);
		JSONArray questionsArray = currentModule.getJSONArray("ModuleQuestions");
		// Questions are matched by 1-based position. A position outside the array renders nothing
		// and leaves questionNumber unchanged.
		for(int i=0; i<questionsArray.length();i++){
			if(present_question_number == i+1){
				TextView questionNumberIndication = (TextView)findViewById(R.id.questionPart);
				questionNumberIndication.setText(present_question_number+" / "+questionsArray.length());
				questionNumberIndication.setTextColor(Color.WHITE);
				JSONArray optionsArray = questionsArray.getJSONObject(i).getJSONArray("Options");
				String content = questionsArray.getJSONObject(i).getString("QContent");
				// The score file is keyed by test id, and answers and status are looked up there
				// by QId rather than by position.
				String user_answer = getSelectedOptions("score_"+TestDirectory.runTestId+".json",questionsArray.getJSONObject(i).getInt("QId"));
				int q_status = getQuestionStatus("score_"+TestDirectory.runTestId+".json",questionsArray.getJSONObject(i).getInt("QId"));
				if(user_answer == null || user_answer.trim().length() == 0)
					user_answer = "You skipped this question.";
				String explan = questionsArray.getJSONObject(i).getString("QExplanation");
				String answer = "";
				
				
				// Options are numbered from 1 in file order. Any option whose OptionCloseness is
				// exactly 100 is also copied to the correct-answer list. Example: options A (0)
				// and B (100) give "<br>1) A<br>2) B<br>" and answer "2) B<br>".
				String options = "<br>";
				for(int j=0;j<optionsArray.length();j++){
					options = options + (j+1) +") " + optionsArray.getJSONObject(j).getString("OptionContent") + "<br>";
					if(optionsArray.getJSONObject(j).getInt("OptionCloseness")==100){
						answer = answer + (j+1) + ") " + optionsArray.getJSONObject(j).getString("OptionContent") + "<br>";
					}
				}
				prepareQuestionToDisplay(content,options);
				
				TextView userAnswers = (TextView)findViewById(R.id.userAnswers);
				ImageView userResult = (ImageView)findViewById(R.id.userResult);
				TextView correctAnswers = (TextView)findViewById(R.id.correctAnswers);
				TextView explanation = (TextView)findViewById(R.id.explanation);
				
				userAnswers.setText(Html.fromHtml(user_answer));
				correctAnswers.setText(Html.fromHtml(answer));
				
				
				// Status 2 shows the tick drawable and 1 the cross. Any other value shows the
				// exclamation, including the 0 that getQuestionStatus returns when nothing is
				// found.
				if(q_status==2){
					Drawable dr = getResources().getDrawable(R.drawable.tick1);
					userResult.setBackgroundDrawable(dr);
				}
				else if(q_status==1){
					Drawable dr = getResources().getDrawable(R.drawable.cross1);
					userResult.setBackgroundDrawable(dr);
				}
				else{
					Drawable dr = getResources().getDrawable(R.drawable.exclamation);
					userResult.setBackgroundDrawable(dr);
				}
					
				explanation.setText(Html.fromHtml(explan));
				// Updated last, so an earlier JSON error leaves the cursor on the previous
				// question while the toast shows the message.
				questionNumber = present_question_number;
			}
		}		
	}
	catch(Exception ex){
		Toast.makeText(QuestionSummary.this, ex.getMessage(), Toast.LENGTH_LONG).show();
	}
}

//retrieving user selected options from ScoreCard file for every question
public String getSelectedOptions(String fileName, int qid){
	// Builds the HTML list of the options the user chose, in two passes. The score file gives the
	// chosen option ids for this QId, then the test resource maps those ids to their 1-based
	// position and text. Output follows option order, not selection order; for example,
	// UserAnswers [12] with options of ids 11 and 12 gives "2) B<br>". On any error a toast shows
	// the message and the partial string is returned.
	String selectedOption = "";
	List<Integer> userOptions = new ArrayList<Integer>();
	try{
		InputStream is = openFileInput(fileName);
		byte [] buffer = new byte[is.available()];
		new DataInputStream(is).readFully(buffer);
		is.close();
		JSONObject scoreCardJson = new JSONObject(new String(buffer));
		JSONArray modules = scoreCardJson.getJSONArray("Modules");
		JSONObject innerModule = modules.getJSONObject(0);
		JSONArray testQuestions = innerModule.getJSONArray("ModuleQuestions");
		for(int i=0;i<testQuestions.length();i++){
			if(qid == testQuestions.getJSONObject(i).getInt("QId")){
				JSONArray options = testQuestions.getJSONObject(i).getJSONArray("UserAnswers");
				for(int j=0;j<options.length();j++){
					userOptions.add(options.getInt(j));
				}
				break;
			}
		}
		
		int resourceID = getResources().getIdentifier("t" + TestDirectory.runTestId, "raw", getPackageName());
		is = getResources().openRawResource(resourceID);
		buffer = new byte[is.available()];
		while (is.read(buffer) != -1);
		is.close();
		JSONObject testJsonObject = new JSONObject(new String(buffer));
		JSONArray testModules = testJsonObject.getJSONArray("Modules");
		JSONObject module = testModules.getJSONObject(0);
		JSONArray moduleQuestions = module.getJSONArray("ModuleQuestions");
		for(int i=0;i<moduleQuestions.length();i++){
			if(qid == moduleQuestions.getJSONObject(i).getInt("QId")){
				
				JSONArray options = moduleQuestions.getJSONObject(i).getJSONArray("Options");
				for(int j=0;j<options.length();j++){
					// A chosen id listed twice in UserAnswers produces its line twice.
					for(int userOption:userOptions){
						if(userOption == options.getJSONObject(j).getInt("OptionId")){
							selectedOption = selectedOption + (j+1) + ") " + options.getJSONObject(j).getString("OptionContent") + "<br>";
						}
					}
				}
				break;
			}
		}
	}
	catch(Exception e){
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return selectedOption;
}

//retrieving the user's status for a question from ScoreCard file
public int getQuestionStatus(String scoreCardFile,int qid){
	// Stays 0 when the QId is absent or the file cannot be read or parsed; errors are only
	// printed.
	int QStatus = 0;
	try{
		InputStream is = openFileInput(scoreCardFile);
		byte [] buffer = new byte[is.available()];
		new DataInputStream(is).readFully(buffer);
		is.close();
		JSONObject scoreCardJson = new JSONObject(new String(buffer));
		JSONArray modules = scoreCardJson.getJSONArray("Modules");
		JSONObject innerModule = modules.getJSONObject(0);
		JSONArray testQuestions = innerModule.getJSONArray("ModuleQuestions");
		for(int i=0;i<testQuestions.length();i++){
			if(qid == testQuestions.getJSONObject(i).getInt("QId")){
				QStatus = testQuestions.getJSONObject(i).getInt("QStatus");
					break;
			}
		}	
}catch(Exception e){e.printStackTrace();}
	return QStatus;
}

/**
 * Opens a dialog that cannot be cancelled; its only button finishes this screen and opens
 * TestDirectory.
 */
public void showAlert(String header, String message){

	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			this);

			alertDialogBuilder.setTitle(header);
			
			alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						QuestionSummary.this.finish();
						Intent intent = new Intent(QuestionSummary.this,TestDirectory.class);
						startActivity(intent);
						dialog.cancel();
				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
}

/**
 * Back starts ScoreCard afresh after finishing this screen, as the summary button does, instead of
 * the default back behaviour.
 */
@SuppressLint("NewApi")
@Override
public void onBackPressed(){

	QuestionSummary.this.finish();
	Intent intent = new Intent(QuestionSummary.this,ScoreCard.class);
	startActivity(intent);
}
}
