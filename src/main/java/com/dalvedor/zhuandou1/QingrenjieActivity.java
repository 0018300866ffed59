/*
 * Shows a static detail screen whose back button closes the activity, and inflates an options menu
 * from the invite_friends menu resource.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou2.R;

public class QingrenjieActivity extends Activity{

    private Button btnBack,appBtn;
	private TextView detailText2;
	
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private Context context;
	int cashInt=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingrenjie);
        
            btnBack=(Button)findViewById(R.id.btnBack);
            detailText2=(TextView)findViewById(R.id.detailText2);
            
        	// Calling finish() removes this activity, so the user goes back to whichever screen
        	// started it.
        	btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				QingrenjieActivity.this.finish();
			}
		});
    }
     	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show; returning false would hide it.
        getMenuInflater().inflate(R.menu.invite_friends, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
}
