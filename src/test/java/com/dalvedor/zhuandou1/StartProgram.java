/*
 * Runs the app inside Robolectric as a scripted session that prints what it reaches rather than
 * asserting anything. start() reads the system properties, opens the first Activity, then feeds
 * each click through click(), settle() and follow() in that order. The screens and requests lists
 * form an index-aligned stack of live controllers: launch() pushes onto it, and follow() pops the
 * finishing screen, driving pause, stop, restart and resume in device order and handing results
 * down. Views are found through roots(), shown() and collect(), which walk the visible windows top
 * first, so a dialog or popup wins over the screen beneath it. settle() advances the main looper
 * after every step, and loaded() tells each WebViewClient of a new page once.
 */
package com.dalvedor.zhuandou1;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

/**
 * The start: Robolectric is the host. Starts the backend stand-in, opens an Activity (the launcher,
 * or -Dstart.activity, ".Name" for one of the app's, with -Dstart.extras=k=v,n:int=1,...; with
 * -Dstart.uuid, as the account of that uuid, logged in before), types
 * each -Dstart.input=id=text;... into the first screen that has that EditText, performs each
 * -Dstart.click, follows the screens it opens and closes, prints the texts on the screen it reaches
 * (and on a dialog over it) and writes a PNG of it (-Dstart.png). Each click is one of:
 * <ul>
 * <li>a view id: the shown view with that id (in a dialog or popup on top first, then in the current
 * tab, then around it; else one not shown); id#n: row n of that list, child n of that layout;</li>
 * <li>id=text: types text into that EditText of the current screen; =text: into the first shown
 * EditText, a dialog's on top first (for one without an id);</li>
 * <li>back: presses back; a screen that closes gives its result to the one under, which resumes;</li>
 * <li>shake: shakes the phone (the accelerometer);</li>
 * <li>any other text: the shown view that shows that text, in a dialog or popup on top first (in a
 * list, its row), else the link with that text in a shown web page.</li>
 * </ul>
 * In typed text, {sms} stands for the digits of the last SMS the SMS gateway stand-in received. A
 * page that a WebView loads is reported started and finished to its WebViewClient, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartProgram {

	/**
	 * The package used for intent components and resource id lookups; the Activity classes
	 * themselves are named under com.dalvedor.zhuandou1, as the ".Name" expansion in start()
	 * shows.
	 */
	private static final String PKG = "com.dalvedor.zhuandou2";

	/** The screens opened, the current one last, and the request code each was started with (-1: none). */
	private final List<ActivityController<Activity>> screens = new ArrayList<ActivityController<Activity>>();
	/**
	 * Kept index-aligned with screens: requests.get(i) belongs to screens.get(i), so the two lists
	 * are always added to and removed from together.
	 */
	private final List<Integer> requests = new ArrayList<Integer>();
	/** The URL each WebView's client was last told of. */
	private final Map<WebView, String> pages = new WeakHashMap<WebView, String>();
	private BackendServer server;

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port. BackendServer.start also sets the properties
		// that point the app at this server, so it runs before any Activity is built.
		server = BackendServer.start(Integer.getInteger("start.port", 0));
		System.out.println("backend stand-in: " + server.url());
		// This is added before the first screen is built, so a screen that looks for the
		// accelerometer while it starts finds one.
		ScreenTestBase.addAccelerometer();
		// The uuid is stored before the launch, so the first screen already reads it.
		if (prop("start.uuid", "").length() > 0) {
			// the install has logged in before: the uuid UserUpdateActivity keeps after a log-in
			RuntimeEnvironment.getApplication().getSharedPreferences("SP_ZHUANDOU", Context.MODE_PRIVATE).edit()
					.putString("uuid", prop("start.uuid", "")).commit();
		}
		String name = prop("start.activity", ".ViewPagerDemoActivity");
		name = name.startsWith(".") ? "com.dalvedor.zhuandou1" + name : name;
		Intent intent = new Intent();
		// Each entry is split on its first '=' only, so a value may contain '=' but not ','.
		// Entries without '=' are skipped, including the single empty string that an unset
		// property yields. For example, n:int=1 puts an int extra n with value 1, and k=v puts a
		// String extra.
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
		// -1 marks the first screen as opened without a request, so it never receives
		// onActivityResult.
		launch(intent.setClassName(PKG, name), -1);
		// The first screen may have loaded a page in a WebView during setup; this reports it
		// before anything is typed or clicked.
		loaded(top());
		// This is a mutable copy, because type() removes each entry it uses and the rest wait for
		// later screens. With start.input unset, the lone empty entry has no '=' and is dropped at
		// once.
		List<String> inputs = new ArrayList<String>(Arrays.asList(prop("start.input", "").split(";")));
		type(screen(top()), inputs);
		for (String click : prop("start.click", "").split(",")) {
			if (click.trim().length() == 0) {
				continue;
			}
			System.out.println("click: " + click.trim());
			// The looper is advanced before follow(), so any startActivity or finish() that the
			// click caused has happened by the time follow() checks for it.
			click(top(), click.trim());
			settle();
			follow();
			type(screen(top()), inputs);
		}
		Activity activity = top();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (closed)" : ""));
		print(root, "");
		// Only the most recent dialog is looked at, and it is printed only while it is still
		// showing.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		png(root, prop("start.png", "target/screen.png"));
		// This is not reached when an earlier step throws.
		server.stop();
	}

	private static String prop(String key, String def) {
		String v = System.getProperty(key);
		// An unset or empty property, or one that still reads as a ${...} placeholder, falls back
		// to the default.
		return v == null || v.length() == 0 || v.startsWith("${") ? def : v;
	}

	private Activity top() {
		// This needs at least one screen; the launch in start() provides one before any other
		// call.
		return screens.get(screens.size() - 1).get();
	}

	/** Opens the screen the intent names over the current one, which pauses and then stops. */
	private void launch(Intent intent, int request) throws Exception {
		String cls = intent.getComponent().getClassName();
		System.out.println("open: " + cls);
		ActivityController<Activity> under = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (under != null) {
			// The order follows a device: the screen below pauses before setup() creates and
			// resumes the new one, and it stops only after that.
			under.pause();
		}
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(cls);
		screens.add(Robolectric.buildActivity(c, intent.setClassName(PKG, cls)).setup());
		requests.add(request);
		if (under != null) {
			under.stop();
		}
		settle();
	}

	/**
	 * After a click: opens the screen it started; closes the current screen if it is finishing,
	 * giving its result to the screen under, which resumes unless a new screen covers it. Then
	 * reports the pages the WebViews loaded.
	 */
	private void follow() throws Exception {
		Activity top = top();
		// This takes, and removes, the next Activity start that Robolectric recorded for this
		// screen; a plain startActivity appears here with request code -1. An intent without a
		// component, such as an implicit view intent, is not opened.
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		boolean opens = next != null && next.intent.getComponent() != null;
		if (opens) {
			launch(next.intent, next.requestCode);
		}
		// This is the index of the screen the click started from, which is second from the top
		// when a new screen was just pushed. For example, [A, B] where B finishes and starts C
		// becomes [A, B, C], giving i = 1.
		int i = screens.size() - (opens ? 2 : 1);
		// The first screen is never closed, so a run always ends on some screen; that screen is
		// then printed as "(closed)".
		if (top.isFinishing() && screens.size() > 1) {
			System.out.println("close: " + top.getClass().getName());
			ActivityController<Activity> closed = screens.remove(i);
			int request = requests.remove(i);
			// When a new screen was pushed, launch() has already paused and stopped this one, so
			// only destroy() is left to run.
			if (!opens) {
				closed.pause().stop();
			}
			closed.destroy();
			// The result goes to the screen below, or to its current tab's Activity, only when
			// that screen opened this one with a request code. In the example above, A gets B's
			// result code and data while C stays on top.
			if (i > 0 && request >= 0) {
				shadowOf(screen(screens.get(i - 1).get())).callOnActivityResult(request, shadowOf(top).getResultCode(),
						shadowOf(top).getResultIntent());
			}
			// Only when nothing new covers it does the screen below come back to the foreground.
			if (!opens) {
				screens.get(i - 1).restart().resume();
			}
			settle();
		}
		loaded(top());
	}

	/** Performs one -Dstart.click entry on the current screen. */
	private void click(Activity a, String click) throws Exception {
		// Keywords are matched first, and any remaining entry containing '=' is taken as typing,
		// so a text meant to be clicked cannot contain '='.
		if (click.equals("back")) {
			// roots(a).get(0) is the topmost window, so back goes to a shown dialog or popup
			// before the screen.
			ScreenTestBase.pressBack(roots(a).get(0));
			return;
		}
		if (click.equals("shake")) {
			ScreenTestBase.shake(screen(a));
			return;
		}
		if (click.contains("=")) {
			String name = click.substring(0, click.indexOf('='));
			int id = id(a, name);
			// With an empty name, any shown EditText matches. The first one found is the topmost,
			// because shown() searches the top windows first.
			Set<View> fields = shown(a, v -> v instanceof EditText && (name.isEmpty() || v.getId() == id));
			if (fields.isEmpty()) {
				throw new IllegalArgumentException("no EditText " + name + " shown on " + a.getClass().getName());
			}
			((EditText) fields.iterator().next()).setText(sms(click.substring(click.indexOf('=') + 1)));
			return;
		}
		// For example, list#3 gives the parts [list, 3], meaning row 3 of the view with id list. A
		// name that is no id resolves to 0, which skips the id search and falls through to
		// matching by text.
		String[] parts = click.split("#");
		int id = id(a, parts[0]);
		Set<View> views = id == 0 ? new LinkedHashSet<View>() : shown(a, v -> v.getId() == id);
		// As a fallback, this takes a view that has the id but is not shown, looking first in the
		// current tab's Activity and then in the screen; only the first view found is kept.
		for (Activity on : new Activity[] { screen(a), a }) {
			if (views.isEmpty() && id != 0 && on.findViewById(id) != null) {
				views.add(on.findViewById(id)); // one not shown now, as the guide's buttons before its last page
			}
		}
		if (views.isEmpty()) {
			views = shown(a, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(click));
			if (!views.isEmpty()) {
				press(views.iterator().next());
			} else if (!link(a, click)) {
				throw new IllegalArgumentException("no view with id or text " + click + " shown on " + a.getClass().getName());
			}
			return;
		}
		View v = views.iterator().next();
		// The row view is built fresh from the adapter rather than taken from the list, and the
		// row number is passed as both the position and the id. A view that is not a list but is
		// given #n must be a ViewGroup.
		if (parts.length > 1 && v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			int row = Integer.parseInt(parts[1]);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		} else if (parts.length > 1) {
			((ViewGroup) v).getChildAt(Integer.parseInt(parts[1])).performClick();
		} else {
			v.performClick();
		}
	}

	/**
	 * Clicks the view, or the nearest clickable view around it; in a list, the row that holds it; else,
	 * as a tap there would, the topmost clickable view under its middle (a label over a tile).
	 */
	private static void press(View v) {
		// This walks up from v: the first clickable view is clicked, and a view whose parent is an
		// AdapterView is clicked as that list's row. Clickability is tested before the row check,
		// so a clickable view inside a row wins over the row.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.isClickable()) {
				p.performClick();
				return;
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int row = list.getPositionForView(p);
				list.performItemClick(p, row, list.getItemIdAtPosition(row));
				return;
			}
		}
		// With no clickable ancestor and no list, this hit-tests the middle of v. For example, a
		// label at (100, 200) that is 80 x 20 gives the point (140, 210).
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		// collect() walks depth-first from the window's root, so views drawn later come later in
		// the set. The last entry is therefore the topmost clickable view under the point, or v
		// itself when nothing clickable covers it.
		Set<View> under = new LinkedHashSet<View>(Arrays.asList(v)); // v itself when none is there
		collect(v.getRootView(), c -> {
			int[] o = new int[2];
			c.getLocationOnScreen(o);
			return c.isClickable() && x >= o[0] && x < o[0] + c.getWidth() && y >= o[1] && y < o[1] + c.getHeight();
		}, under);
		new ArrayList<View>(under).get(under.size() - 1).performClick();
	}

	/** Follows the link with this text in a shown web page, as the WebView's browser would. */
	private boolean link(Activity a, String text) throws Exception {
		// Only WebViews that have loaded a URL are searched, top windows first, and the first
		// matching link wins.
		for (View v : shown(a, x -> x instanceof WebView && shadowOf((WebView) x).getLastLoadedUrl() != null)) {
			WebView web = (WebView) v;
			String page = shadowOf(web).getLastLoadedUrl();
			// The anchor needs a double-quoted href, and its text, apart from surrounding
			// whitespace, must equal the given text exactly. The HTML comes from
			// ScreenTestBase.fetch, not from the WebView.
			Matcher m = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(ScreenTestBase.fetch(page));
			if (m.find()) {
				// The href is resolved against the page URL, so a relative link works, and &amp;
				// in it is turned back into &. For example, href c.html on a page in folder a/
				// resolves to a/c.html.
				String url = new URL(new URL(page), m.group(1).replace("&amp;", "&")).toString();
				WebViewClient client = shadowOf(web).getWebViewClient();
				// The app's client may take the link over by returning true; only otherwise does
				// the WebView load it.
				if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
					web.loadUrl(url);
				}
				return true;
			}
		}
		return false;
	}

	/** Tells each shown WebView's client that the page it loaded since last told started and finished. */
	private void loaded(Activity a) {
		boolean told = false;
		for (View v : shown(a, x -> x instanceof WebView)) {
			WebView web = (WebView) v;
			String url = shadowOf(web).getLastLoadedUrl();
			WebViewClient client = shadowOf(web).getWebViewClient();
			// pages.put returns the URL that was reported before, so each newly loaded URL is
			// reported only once and an unchanged WebView is left alone. The map is weak, so
			// WebViews of closed screens drop out of it.
			if (url != null && !url.equals(pages.put(web, url)) && client != null) {
				client.onPageStarted(web, url, null);
				client.onPageFinished(web, url);
				told = true;
			}
		}
		// The looper is advanced only when a callback ran, because the callbacks may post work.
		if (told) {
			settle();
		}
	}

	/** The text with {sms} replaced by the first run of digits in the last SMS the gateway stand-in took. */
	private String sms(String text) {
		if (!text.contains("{sms}")) {
			return text;
		}
		List<JSONObject> sms = server.table("sms");
		String content = sms.isEmpty() ? "" : sms.get(sms.size() - 1).optString("content");
		// This finds the first run of at least four digits. For example, "code 4821, valid 5
		// minutes" gives 4821. With no SMS, or no such run, {sms} becomes empty.
		Matcher digits = Pattern.compile("\\d{4,}").matcher(content);
		return text.replace("{sms}", digits.find() ? digits.group() : "");
	}

	private static int id(Activity a, String name) {
		// The app's package is searched first, then the framework's android ids; the result is 0
		// when neither has the name.
		int id = a.getResources().getIdentifier(name, "id", PKG);
		return id != 0 ? id : a.getResources().getIdentifier(name, "id", "android");
	}

	/** Lets the app's tasks finish: runs the main looper for 4 s of its clock while they work. */
	private static void settle() {
		// Forty rounds of 100 ms make 4 s on the looper's clock. The 50 ms real sleeps, about 2 s
		// in all, give the app's background threads wall time to post their results.
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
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
	private void type(Activity a, List<String> inputs) {
		for (Iterator<String> it = inputs.iterator(); it.hasNext();) {
			String kv = it.next();
			// Unlike id(), this searches only the app's package, and findViewById also finds
			// EditTexts that are not shown.
			int id = kv.contains("=") ? a.getResources().getIdentifier(kv.substring(0, kv.indexOf('=')), "id", PKG) : 0;
			// Entries without '=' are dropped untyped, and entries whose EditText is not on this
			// screen stay in the list. For example, [name=x, code={sms}] on a screen that has only
			// name types x and leaves code={sms} for a later screen.
			if (!kv.contains("=") || id != 0 && a.findViewById(id) instanceof EditText) {
				if (kv.contains("=")) {
					((EditText) a.findViewById(id)).setText(sms(kv.substring(kv.indexOf('=') + 1)));
				}
				it.remove();
			}
		}
	}

	/** The windows to look in, top first: the shown dialogs and popups over the screen, the current tab, the screen. */
	private static List<View> roots(Activity a) {
		// Windows are listed in the order they were added, so later ones lie over earlier ones.
		// Only the visible windows added after this Activity's own window count as being on top of
		// it. If that window is not in the list, indexOf gives -1 and every visible window is
		// taken.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		List<View> roots = new ArrayList<View>();
		for (int i = windows.size() - 1; i > windows.indexOf(a.getWindow().getDecorView()); i--) {
			if (windows.get(i).getVisibility() == View.VISIBLE) {
				roots.add(windows.get(i));
			}
		}
		// For a screen without tabs, screen(a) is a, so its window is listed twice; the
		// LinkedHashSet in shown() still keeps each found view only once.
		roots.add(screen(a).getWindow().getDecorView());
		roots.add(a.getWindow().getDecorView());
		return roots;
	}

	/** The shown views that match, those on top first. */
	private static Set<View> shown(Activity a, Predicate<View> match) {
		Set<View> found = new LinkedHashSet<View>();
		for (View root : roots(a)) {
			collect(root, match, found);
		}
		return found;
	}

	private static void collect(View v, Predicate<View> match, Set<View> found) {
		// A view that is not VISIBLE hides its whole subtree. Matches are added in pre-order, with
		// parents before children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (match.test(v)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), match, found);
			}
		}
	}

	private static void print(View v, String indent) throws Exception {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// An EditText is a TextView, so typed text is printed too. The indentation grows by two
		// spaces per level, even at levels where nothing is printed.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			System.out.println(indent + "[web page " + url + "]");
			// The page's HTML, from ScreenTestBase.fetch, is printed with its tags replaced by
			// spaces and runs of whitespace collapsed to one space.
			System.out.println(indent + ScreenTestBase.fetch(url).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void png(View root, String file) throws Exception {
		// A root that was never laid out, with width 0, is measured and laid out at 720 x 1280
		// before drawing. A height of 0 on its own only sets the bitmap's height.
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
			// PNG is lossless, so the quality value of 100 is ignored; the file's folder must
			// already exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
