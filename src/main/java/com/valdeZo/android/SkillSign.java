/*
 * Shows a title-less splash layout, then a background thread waits and hands control to the test
 * directory by finishing this activity and starting TestDirectory. Pressing back during the wait
 * ends the whole app instead.
 */
package com.valdeZo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class SkillSign extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Show the splash screen for about two seconds, then open the test directory
		Thread t = new Thread() {

			// The wait runs in 100 ms steps, so the delay is 20 sleeps.
			public void run() {
				try {
					int waited = 0;
					while (waited < 2000) {
						sleep(100);
						waited += 100;

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {

					// This is in finally, so the directory still opens if the thread is
					// interrupted partway through the wait.
					finish();

					Intent view = new Intent(SkillSign.this, TestDirectory.class);
					startActivity(view);

				}
			}
		};

		t.start();

	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Closes every activity in this task and then kills the process, so back ends the app
		// rather than returning to an earlier screen.
		finishAffinity();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);

	}

}
