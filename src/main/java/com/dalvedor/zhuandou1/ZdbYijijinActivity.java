/*
 * Displays the fixed content of the activity_zdb_yijijin layout, lets its text1 view scroll its
 * text, and closes when back is tapped.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou2.R;

/**
 * 显示一段可滚动说明文字的界面
 */
public class ZdbYijijinActivity extends Activity {

	private Button btnBack;
	
	TextView text1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zdb_yijijin);
		btnBack = (Button) findViewById(R.id.btnBack);
		text1=(TextView) findViewById(R.id.text1);
		// ScrollingMovementMethod lets text1 scroll its own content when the text is taller than
		// the view.
		text1.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}
	


}
