/*
 * Test screen whose start button writes a small JSON record to the app-private file score.json and
 * then shows the file's whole contents in the timer TextView.
 */
package com.valdeZo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class SkillsignAcademy extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_academy);
        
        Button start = (Button) findViewById(R.id.start);
		start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				doJson();
				
			}
		});
		
    }
	
	public void doJson() {
		
		try {
			// MODE_APPEND adds each record after the earlier ones, so two clicks leave two objects
			// back to back, {"TestInfo":{"TestId":236}}{"TestInfo":{"TestId":236}}, which is not
			// one JSON document.
			FileOutputStream fos = openFileOutput("score.json", Context.MODE_APPEND);
			JSONObject obj = new JSONObject();
			
			JSONObject testInfo = new JSONObject();
			testInfo.put("TestId", 236);
			
			obj.put("TestInfo", testInfo);
			
			fos.write(obj.toString().getBytes());
			fos.flush();
			fos.close();
			
			InputStream is = openFileInput("score.json");
			// The buffer is sized from available() at open time.
			byte[] buffer = new byte[is.available()];
			
			while (is.read(buffer) != -1) {
			}
			is.close();
			
			String jsontext = new String(buffer);
			TextView text = (TextView) findViewById(R.id.timer);
			
			text.setText(jsontext);
			
		} catch(Exception e) {
			TextView text = (TextView) findViewById(R.id.timer);
			text.setText(e.getMessage());
			
		}
		
	}

}
