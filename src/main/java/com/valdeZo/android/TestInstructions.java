/*
 * Shows the instructions screen for the test whose id and settings are stored in
 * test_transient.json, counting its questions from a raw resource named after the id. It then
 * looks the test up in tests_home.json to get its status. For statuses 1, 5 and 10 it records a
 * status under "PresentTestStatus" in test_transient.json and makes the start button open
 * StartTest. Status 5 is also written back into tests_home.json. The home, help and back actions
 * finish this screen and open another one.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class TestInstructions extends Activity {
	int test_id;
	String test_name, test_description;
	int total_question;
	/**
	 * Static, so it keeps its value across instances. If tests_home.json has no entry for test_id,
	 * the start-button branches read whatever an earlier screen left here.
	 */
	public static int testStatus;
	ImageButton start;
	Button report,resume,reStart;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_instr);

		ImageButton home = (ImageButton) findViewById(R.id.home);

		// If this block throws, test_id stays 0 and the later tests_home.json lookup compares
		// against 0.
		try {
			FileInputStream readFile = openFileInput("test_transient.json");
			// available() is taken as the whole file length, and readFully then fills exactly that
			// many bytes.
			byte[] buffer = new byte[readFile.available()];
			new DataInputStream(readFile).readFully(buffer);
			readFile.close();
			
			JSONObject recentTestInfo = new JSONObject(new String(buffer));
			test_id = recentTestInfo.getInt("RunTestId");
			test_name = recentTestInfo.getString("RunTestName");
			test_description = recentTestInfo.getString("RunTestDescription");
			// getTotalQuestions returns 0 when the raw resource cannot be read, so the
			// instructions then show 0 questions and a maximum score of 0.0.
			total_question = getTotalQuestions(test_id);
			// A value above 0 turns on the negative-marking lines. The maximum score is questions
			// × per-answer score, so 20 questions at 2.0 give 40.0.
			double negative_value = recentTestInfo.getDouble("RunTestNegativeMarking");
			((TextView) findViewById(R.id.instructionBody)).setText(Html.fromHtml(getInstructions(recentTestInfo.getInt("RunTestDuration"),
					total_question, total_question * recentTestInfo.getDouble("RunTestCorrectAnswerScore"), negative_value > 0, negative_value)));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Home button
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(TestInstructions.this,TestDirectory.class);
				startActivity(intent);
			}
		});
		
		//Help button
		ImageButton help = (ImageButton) findViewById(R.id.help);
		
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				
				Intent intent = new Intent(TestInstructions.this,SkillSignHelp.class);
				startActivity(intent);
			}
		});

		try {
		
			InputStream testsHome = openFileInput("tests_home.json");				
			byte[] buffer = new byte[testsHome.available()];
			new DataInputStream(testsHome).readFully(buffer);
			testsHome.close();
			
			JSONArray testsHomeJson = new JSONArray(new String(buffer));
			
			// Scans every group and every test in it. If the id appears more than once, the last
			// match sets testStatus.
			for (int j = 0; j < testsHomeJson.length(); j++) {
				JSONObject testsHomeJsonObject = testsHomeJson.getJSONObject(j);
				// "Tests" is read with getString and parsed again into an array.
				JSONArray tests = new JSONArray(testsHomeJsonObject.getString("Tests"));				
				
				int numberOfTests = tests.length();

				for (int i = 0; i < numberOfTests; i++){
					JSONObject testJson = tests.getJSONObject(i);
					
					if(test_id == testJson.getInt("testId")){
						testStatus = testJson.getInt("TestStatus");
					}
				}				
			}
			//Test name
			TextView testName = (TextView) findViewById(R.id.testName);
			testName.setText(test_name);

			//Test description
			TextView description = (TextView) findViewById(R.id.descriptionBody);
			description.setText(Html.fromHtml(test_description));

			//Start button
			if(testStatus == 1){
			        testStatus = 1;
			        saveCurrentTestStatus(testStatus);

			        start = (ImageButton) findViewById(R.id.startTest);

			        start.setOnClickListener(new View.OnClickListener() {
			                public void onClick(View v) {
			                        finish();
			                       
			                        Intent intent = new Intent(TestInstructions.this,StartTest.class);
			                        intent.setType("text/html");
			                        startActivity(intent);
			                }
			        });
			}

	        // Status 5 is also written into tests_home.json. If setTestStatus fails, it finishes
	        // this screen and opens TestDirectory, but this block still goes on to wire the
	        // button.
	        if(testStatus == 5){
	            setTestStatus(5, test_id);
	            testStatus = 5;
	            saveCurrentTestStatus(testStatus);

	            start = (ImageButton) findViewById(R.id.startTest);

				start.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();

						Intent intent = new Intent(TestInstructions.this,StartTest.class);
						intent.setType("text/html");
						startActivity(intent);
					}
				});
	        }

	        // Status 10 is stored as 1 in test_transient.json only; tests_home.json keeps 10.
	        if(testStatus == 10) {
	            testStatus = 1;
	            saveCurrentTestStatus(testStatus);

	            start = (ImageButton) findViewById(R.id.startTest);

				start.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();

						Intent intent = new Intent(TestInstructions.this,StartTest.class);
						intent.setType("text/html");
						startActivity(intent);
					}
				});
	        }

	} catch (Exception e) {
			// Any failure above, including a missing tests_home.json, skips the name, description
			// and start-button setup.
			e.printStackTrace();
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(TestInstructions.this, TestDirectory.class);
		startActivity(intent);
		// finish() has already been called, so the default back handling runs on a finishing
		// activity after TestDirectory is launched.
		super.onBackPressed();
	}

	/**
	 * Builds numbered HTML lines for Html.fromHtml. time is divided by 60.0, so 90 prints "1.5
	 * minutes".
	 */
	public String getInstructions(int time, int totalQuestions, double maxScore,
			boolean isNegative, double negative_value) {

		StringBuffer outText = new StringBuffer();

		outText.append("1. You can not go back to a question.<br><br>");
		outText.append("2. Total Time for the Test: " + (time / 60.0) + " minutes<br><br>");
		outText.append("3. Total number of questions: " + totalQuestions + "<br><br>"); 
		outText.append("4. Maximum Score: " + maxScore + "<br><br>");

		// With negative marking the list has six items, otherwise five.
		if (isNegative == true) {
			outText.append("5. Negative Marking: Yes<br><br>");
			outText.append("6. Negative Mark Value: " + negative_value + "<br><br>");
		} else {
			outText.append("5. Negative Marking: No<br>");
		}

		return outText.toString();
	}

	/**
	 * Resolves the raw resource "t" + id (id 12 gives t12) and counts only the first module's
	 * "ModuleQuestions". A missing resource makes openRawResource throw, and any error returns 0.
	 */
	public int getTotalQuestions(int testId) {
		int totalQuestions=0;		
		InputStream is;
		try{
		int fileId = this.getResources().getIdentifier("t" + String.valueOf(testId), "raw", this.getPackageName());
		is = getResources().openRawResource(fileId);
		byte[] buffer = new byte[is.available()];	
		while (is.read(buffer) != -1);		
		is.close();
		JSONArray moduleQuestions = new JSONObject(new String(buffer)).getJSONArray("Modules").getJSONObject(0).getJSONArray("ModuleQuestions");
		totalQuestions = moduleQuestions.length();
		
		}catch(Exception e){
			
			e.printStackTrace();
		}
		return totalQuestions;
	}

	/**
	 * Rewrites the whole of tests_home.json. Every group is copied, and each test with a matching
	 * id is replaced by a new object that carries the listed fields, the new TestStatus and a
	 * Price of 0.0. Fields not listed are not carried over.
	 */
	public void setTestStatus(int status, int testId){	
		
		InputStream is;
		try {
			is = openFileInput("tests_home.json");
			byte[] buffer = new byte[is.available()];	
			new DataInputStream(is).readFully(buffer);
			is.close();
			
			JSONArray testsHomeJson = new JSONArray(new String(buffer));
			JSONArray allTestsJsonArray = new JSONArray();		
			
			for (int i = 0; i < testsHomeJson.length(); i++) {
				JSONObject testsListJsonObject = testsHomeJson.getJSONObject(i);
				List<JSONObject> testsJsonObjects = new ArrayList<JSONObject>();			
				JSONArray testsJson = new JSONArray(
						testsListJsonObject.getString("Tests"));
		
				for (int j = 0; j < testsJson.length(); j++) {
					JSONObject testJson = testsJson.getJSONObject(j);
					
					if(testJson.getInt("testId") == testId){
						
						JSONObject tempJson = new JSONObject();
						
						// Each get call throws if its field is missing or of the wrong type. That
						// aborts the update before the file is opened for writing, so the file
						// stays unchanged.
						tempJson.put("testId",testJson.getInt("testId"));
						tempJson.put("testName", testJson.getString("testName"));
						tempJson.put("Duration", testJson.getInt("Duration"));
						tempJson.put("DifficultyLevel", testJson.getInt("DifficultyLevel"));
						tempJson.put("TestStatus", status);    //update status
						tempJson.put("Price", 0.0);
						tempJson.put("ShuffleQuestions",testJson.getBoolean("ShuffleQuestions"));
						tempJson.put("HasNegative",testJson.getBoolean("HasNegative"));
						tempJson.put("NegAnsScore",testJson.getDouble("NegAnsScore"));
						tempJson.put("CorrectAnswerScore",testJson.getDouble("CorrectAnswerScore"));
						tempJson.put("TestDescription", testJson.getString("TestDescription"));
						tempJson.put("NoOfQuestions", testJson.getInt("NoOfQuestions"));
						tempJson.put("ShowAutoAnswer", testJson.getBoolean("ShowAutoAnswer"));
						tempJson.put("ShowCorrectAns", testJson.getBoolean("ShowCorrectAns"));
						tempJson.put("GroupId", testJson.getInt("GroupId"));
						
						testsJsonObjects.add(tempJson);
						
					}else{
						testsJsonObjects.add(testJson);
					}
				}	
				// Each group keeps its own keys; only its "Tests" are replaced.
				testsListJsonObject.put("Tests", testsJsonObjects);
				allTestsJsonArray.put(testsListJsonObject);
			}
			// MODE_PRIVATE replaces the file's contents. The full array is built before this
			// point, so the file is truncated only once the new content is ready.
			FileOutputStream out = openFileOutput("tests_home.json",MODE_PRIVATE);
			out.write(allTestsJsonArray.toString().getBytes());				
			out.close();

		} catch (Exception e) {
			
			// On any failure the user is sent back to TestDirectory. When this is called from
			// onCreate, the caller keeps running afterwards.
			finish();
			Intent intent = new Intent(TestInstructions.this, TestDirectory.class);
			startActivity(intent);    				
		}
		
	}

	/**
	 * Read-modify-write of test_transient.json: every existing key is kept and only
	 * "PresentTestStatus" is added or replaced.
	 */
	public void saveCurrentTestStatus(int test_status) {
		try {
			FileInputStream readFile = openFileInput("test_transient.json");
			byte[] buffer = new byte[readFile.available()];
			new DataInputStream(readFile).readFully(buffer);

			// The file must be fully read and parsed before openFileOutput below truncates it.
			// Otherwise the stored test info would be lost.
			JSONObject recentTestInfo = new JSONObject(new String(buffer));
			readFile.close();

			FileOutputStream writeFile = openFileOutput("test_transient.json",
					MODE_PRIVATE);
			recentTestInfo.put("PresentTestStatus", test_status);

			// The JSON is written as a single string. If the write throws, the exception is only
			// printed, and the file may be left truncated.
			writeFile.write(recentTestInfo.toString().getBytes());
			writeFile.flush();
			writeFile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
