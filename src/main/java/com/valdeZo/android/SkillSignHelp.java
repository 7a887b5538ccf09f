/*
 * Help screen that shows static HTML text with tappable links. Three exits lead to the same place:
 * the home button, the underlined "Go Back" label and the back key. Each one finishes this
 * activity and starts a new TestDirectory.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class SkillSignHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		
		ImageButton home = (ImageButton) findViewById(R.id.home);
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Finishing first keeps the help screen off the back stack, so back from the
				// directory won't return here.
				SkillSignHelp.this.finish();
				Intent newTest = new Intent(SkillSignHelp.this, TestDirectory.class);
				startActivity(newTest);
				
			}
		});

		TextView helpText = (TextView) findViewById(R.id.helpText);
		
		helpText.setGravity(Gravity.LEFT);
		
		// Without a link movement method, the anchors from Html.fromHtml are drawn but don't
		// respond to taps.
		helpText.setMovementMethod(LinkMovementMethod.getInstance());
		helpText.setText(Html.fromHtml("<p>QuizCorp is a trusted online testing platform with over 400 tests on different subjects. <br><br>" + 
		"Visit us on <a href=\"http://www.quizcorp.example\">www.quizcorp.example</a> to know more. <br><br>" + 
				"For any queries or feedback mail us at <b><a href=\"mailto:apps@quizcorp.example\">apps@quizcorp.example</a></b></p>"));
		// This takes the style reference from R.style and uses the older context-taking overload
		// of setTextAppearance.
		helpText.setTextAppearance(this, R.style.helpTextSize);
		
		// Set after the text appearance, so the white link colour applies whatever the style above
		// contains.
		helpText.setLinkTextColor(Color.WHITE);
		
		TextView goBack = (TextView) findViewById(R.id.goBack);
		// The &lt; entities come out as a literal "<<" before the underlined label.
		goBack.setText(Html.fromHtml("&lt;&lt; <u>Go Back</u>"));
		goBack.setGravity(Gravity.CENTER_HORIZONTAL);
		
		goBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SkillSignHelp.this.finish();
				Intent newTest = new Intent(SkillSignHelp.this,
						TestDirectory.class);
				startActivity(newTest);

			}
		});
	}

	/**
	 * Replaces the default back behaviour: rather than popping to whatever was below, it opens a
	 * fresh directory, the same as the two buttons.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		finish();
		Intent newTest = new Intent(SkillSignHelp.this, TestDirectory.class);
		startActivity(newTest);

	}
}
