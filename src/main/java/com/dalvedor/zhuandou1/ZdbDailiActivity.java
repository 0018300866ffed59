/*
 * Static screen that shows its layout with two headings drawn in simulated bold and a back button
 * that finishes the activity.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou2.R;

public class ZdbDailiActivity extends Activity {
	
	private Button btnBack;
	TextView text1,text3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zdb_daili);
		btnBack = (Button)findViewById(R.id.btnBack);
		text1 = (TextView)findViewById(R.id.text1);
		text3 = (TextView)findViewById(R.id.text3);
		// setFakeBoldText thickens the strokes at draw time, so the text looks bold even when the
		// typeface has no bold style.
		TextPaint tp = text1.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp3 = text3.getPaint();
		tp3.setFakeBoldText(true);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}

}
