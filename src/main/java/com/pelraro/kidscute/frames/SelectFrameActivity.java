/*
 * Shows the frame grid under a banner ad. Tapping a frame shows a loading dialog and saves the
 * tapped drawable's resource id as the frame id on the application object. It then opens the
 * edit-image screen through its action string and closes this screen. When the RE_SELECT extra is
 * true, it closes without opening the editor.
 */
package com.pelraro.kidscute.frames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class SelectFrameActivity extends Activity{
	ProgressDialog progress;
	FlowerFramesApplication app;
	boolean reSelect = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);
		app = ((FlowerFramesApplication)getApplication());
		// The flag defaults to false, which sends the first selection on to the editor.
		reSelect = this.getIntent().getBooleanExtra("RE_SELECT", false);
		final GridView gridView = (GridView)findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this));
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		gridView.setOnItemClickListener(new GridView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				progress =ProgressDialog.show(SelectFrameActivity.this, "", "Loading...", true);
				// The id here is the drawable resource id that ImageAdapter.getItemId returns.
				app.setFrameId(id);
				// Dismisses the dialog, starts the editor and finishes this screen from a new
				// thread.
				new Thread(new Runnable() {
					public void run(){
						progress.dismiss();
						if(!reSelect){
							Intent intent = new Intent("android.intent.action.FLOWER_EDIT_IMAGE");
							startActivity(intent);
						}
						SelectFrameActivity.this.finish();
					}
				}).start();
			}
			
		});
	}
}
