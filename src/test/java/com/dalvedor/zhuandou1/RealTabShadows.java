/*
 * Robolectric shadows registered in robolectric.properties that make tab screens work. Three empty
 * shadows stand in for Robolectric's own ones. HostLocalActivityManager keeps one
 * ActivityController per tab id and remembers which tab is resumed, so a tab shown again reuses
 * its Activity. Its state field follows the host screen through pause, stop and resume; each step
 * acts only when the previous one came first, so calls out of order are ignored.
 */
package com.dalvedor.zhuandou1;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Host part: Robolectric's own TabActivity and TabHost shadows hand out a detached TabHost, so the
 * tabs of the layout's TabHost never show; these shadows let Android's real code run instead. A
 * tab's Activity is started by LocalActivityManager, which Robolectric can't run; here it is built
 * and driven by Robolectric, and its window handed to the tab. (Named in robolectric.properties.)
 */
public class RealTabShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager {

		/**
		 * One controller per tab id, kept until the tab is rebuilt.
		 */
		private final Map<String, ActivityController<Activity>> started = new HashMap<String, ActivityController<Activity>>();
		/**
		 * The tab currently shown and resumed, or null before any tab starts.
		 */
		private ActivityController<Activity> resumed;

		/**
		 * As Android's: the tab left is paused; a tab shown again is resumed, or made anew when its
		 * intent asks FLAG_ACTIVITY_CLEAR_TOP.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Example: showing A, then B, then A pauses A when B starts and later resumes the same
			// A without recreating it. A tab that is left is paused, never stopped.
			ActivityController<Activity> c = started.get(id);
			if (resumed != null && resumed != c) {
				resumed.pause();
				resumed = null;
			}
			// CLEAR_TOP rebuilds the tab: it is paused if shown, then stopped and destroyed, and
			// the code below builds a new one.
			if (c != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				if (c == resumed) {
					c.pause();
				}
				c.stop().destroy();
				c = null;
			}
			if (c == null) {
				@SuppressWarnings("unchecked")
				Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				// Runs the full start-up sequence that LocalActivityManager would, ending resumed.
				c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				started.put(id, c);
			} else if (c != resumed) {
				c.resume();
			}
			resumed = c;
			// Starting a tab always leaves it resumed, so the host lifecycle tracking starts again
			// from there.
			state = "resumed";
			// The tab's window is what TabHost places in the tab's content area.
			return c.get().getWindow();
		}

		/** The shown tab's state as its host screen pauses, stops and resumes: "resumed", "paused" or "stopped". */
		private String state = "resumed";

		/** As Android's: the shown tab goes along with its host screen. */
		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Only a resumed tab is paused, so a second pause call does nothing.
			if (resumed != null && state.equals("resumed")) {
				resumed.pause();
				state = "paused";
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Stop acts only after pause, in the order Android requires.
			if (resumed != null && state.equals("paused")) {
				resumed.stop();
				state = "stopped";
			}
		}

		@Implementation
		protected void dispatchResume() {
			// A stopped tab needs restart before resume, as Android's lifecycle goes stop,
			// restart, start, resume.
			if (resumed != null && state.equals("stopped")) {
				resumed.restart();
			}
			if (resumed != null && !state.equals("resumed")) {
				resumed.resume();
				state = "resumed";
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Returns null for a tab id that was never started.
			return started.containsKey(id) ? started.get(id).get() : null;
		}
	}
}
