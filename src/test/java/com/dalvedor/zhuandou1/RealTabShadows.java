package com.dalvedor.zhuandou1;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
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
 * by Robolectric and its window handed to the tab. (Named in robolectric.properties.)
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

		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity a = started.get(id);
			if (a == null) {
				@SuppressWarnings("unchecked")
				Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
				a = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
				started.put(id, a);
			}
			return a.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
