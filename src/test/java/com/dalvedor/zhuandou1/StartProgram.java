package com.dalvedor.zhuandou1;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

/**
 * The start: Robolectric is the host. Starts the backend stand-in, opens an Activity (the launcher,
 * or -Dstart.activity, ".Name" for one of the app's, with -Dstart.extras=k=v,n:int=1,...), types
 * each -Dstart.input=id=text;... into the first screen that has that EditText, performs each
 * -Dstart.click (a view id, or id#n: row n of a list, child n of a layout), follows the screens it
 * opens, prints the texts on the screen it reaches (and on a dialog over it) and writes a PNG of it
 * (-Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartProgram {

	private static final String PKG = "com.dalvedor.zhuandou2";

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0));
		System.out.println("backend stand-in: " + server.url());
		String name = prop("start.activity", ".ViewPagerDemoActivity");
		name = name.startsWith(".") ? "com.dalvedor.zhuandou1" + name : name;
		Intent intent = new Intent();
		for (String kv : prop("start.extras", "").split(",")) {
			if (!kv.contains("=")) {
				continue;
			}
			String key = kv.substring(0, kv.indexOf('='));
			String value = kv.substring(kv.indexOf('=') + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		Activity activity = launch(Class.forName(name), intent);
		List<String> inputs = new ArrayList<String>(Arrays.asList(prop("start.input", "").split(";")));
		type(screen(activity), inputs);
		for (String click : prop("start.click", "").split(",")) {
			if (click.trim().length() == 0) {
				continue;
			}
			String[] parts = click.trim().split("#");
			View v = find(activity, parts[0]);
			System.out.println("click: " + click.trim());
			if (parts.length > 1 && v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				int row = Integer.parseInt(parts[1]);
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			} else if (parts.length > 1) {
				((ViewGroup) v).getChildAt(Integer.parseInt(parts[1])).performClick();
			} else {
				v.performClick();
			}
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = launch(Class.forName(next.getComponent().getClassName()), next);
			}
			type(screen(activity), inputs);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getName());
		print(root, "");
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		png(root, prop("start.png", "target/screen.png"));
		server.stop();
	}

	private static String prop(String key, String def) {
		String v = System.getProperty(key);
		return v == null || v.length() == 0 || v.startsWith("${") ? def : v;
	}

	private static Activity launch(Class<?> cls, Intent intent) {
		System.out.println("open: " + cls.getName());
		intent.setClassName(PKG, cls.getName());
		@SuppressWarnings("unchecked")
		Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		settle();
		return a;
	}

	/** Lets the app's tasks finish: runs the main looper for 4 s of its clock while they work. */
	private static void settle() {
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The Activity whose views are on screen: for the tab screen, the current tab's. */
	private static Activity screen(Activity a) {
		if (a instanceof TabActivity) {
			TabActivity tabs = (TabActivity) a;
			return tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag());
		}
		return a;
	}

	/** Types each input whose EditText is on this screen; the others wait for a later screen. */
	private static void type(Activity a, List<String> inputs) {
		for (Iterator<String> it = inputs.iterator(); it.hasNext();) {
			String kv = it.next();
			int id = kv.contains("=") ? a.getResources().getIdentifier(kv.substring(0, kv.indexOf('=')), "id", PKG) : 0;
			if (!kv.contains("=") || id != 0 && a.findViewById(id) instanceof EditText) {
				if (kv.contains("=")) {
					((EditText) a.findViewById(id)).setText(kv.substring(kv.indexOf('=') + 1));
				}
				it.remove();
			}
		}
	}

	/** The view with this id on the screen: in the current tab first, then around it. */
	private static View find(Activity a, String idName) {
		for (Activity on : new Activity[] { screen(a), a }) {
			int id = on.getResources().getIdentifier(idName, "id", PKG);
			if (id == 0) {
				id = on.getResources().getIdentifier(idName, "id", "android");
			}
			if (id != 0 && on.findViewById(id) != null) {
				return on.findViewById(id);
			}
		}
		throw new IllegalArgumentException("no view with id " + idName + " on " + a.getClass().getName());
	}


	private static void print(View v, String indent) throws Exception {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			System.out.println(indent + "[web page " + url + "]");
			try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				System.out.println(indent + (s.hasNext() ? s.next() : "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void png(View root, String file) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 720;
		int h = root.getHeight() > 0 ? root.getHeight() : 1280;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
