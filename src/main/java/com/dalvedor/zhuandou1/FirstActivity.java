/*
 * Four top buttons switch among ItemFragment pages inside one container. A page is created on the
 * first click of its button and after that is only hidden or shown. Button i maps to argType i + 1
 * and to slot i of the page cache. The clicked button's text becomes the fragment's "arg" string,
 * and the current page's button is disabled.
 */
package com.dalvedor.zhuandou1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dalvedor.zhuandou2.R;

/**
 * The 赚钱 tab: hosts ItemFragment, one page per list kind (argType 1 the home grid, 2 the offer
 * walls, 3 the app tasks, 4 the shopping rows), switched by the buttons on top.
 */
public class FirstActivity extends FragmentActivity {

	/** The fragment shown last; ItemFragment sets it when it builds its view. */
	public static ItemFragment itemFragment;

	/**
	 * The order of this array fixes the argType of each button: index 0 is argType 1, and so on.
	 */
	private static final int[] BUTTONS = { R.id.first_tab1, R.id.first_tab2, R.id.first_tab3, R.id.first_tab4 };

	/**
	 * The slot for argType n is pages[n - 1]. A slot stays null until that page has been shown
	 * once.
	 */
	private final ItemFragment[] pages = new ItemFragment[BUTTONS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		for (int i = 0; i < BUTTONS.length; i++) {
			// This copy is final so that each listener keeps its own argType rather than the loop
			// variable.
			final int argType = i + 1;
			final Button button = (Button) findViewById(BUTTONS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(argType, button.getText().toString());
				}
			});
		}
		// Only a fresh start adds the first page here.
		if (savedInstanceState == null) {
			show(1, ((Button) findViewById(BUTTONS[0])).getText().toString());
		}
	}

	private void show(int argType, String title) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < BUTTONS.length; i++) {
			// The shown page's button is disabled, so tapping it again cannot start another
			// transaction for the same page. For example, argType 3 leaves buttons 1, 2 and 4
			// enabled.
			findViewById(BUTTONS[i]).setEnabled(i + 1 != argType);
			// Every other page that already exists is hidden in the same transaction that shows or
			// adds the chosen one.
			if (pages[i] != null && i + 1 != argType) {
				t.hide(pages[i]);
			}
		}
		// each page is made once and kept, with its banner and list, while another is shown
		if (pages[argType - 1] == null) {
			ItemFragment fragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putString("arg", title);
			args.putInt("argType", argType);
			fragment.setArguments(args);
			pages[argType - 1] = fragment;
			t.add(R.id.first_content, fragment);
		} else {
			t.show(pages[argType - 1]);
		}
		t.commit();
	}
}
