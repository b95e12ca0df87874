/*
 * Shadows that let TabActivity, TabHost and TabSpec run their own code while Manager takes the
 * place of LocalActivityManager. TabHost gets a tab's window from the manager through
 * startActivity. Manager builds each tab's activity only once, keyed by tab id, and moves the
 * single resumed state from the old current tab to the new one.
 */
package com.evleria.xuexiao.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A tab host with activities in its tabs, as a device runs it (Robolectric's own shadows give an empty
 * stand-in tab host and cannot launch embedded activities): TabActivity, TabHost and its tab specs run
 * their own code, and the activity manager makes each tab's activity once, shows its window in the tab
 * and keeps only the current one resumed. Use with @Config(shadows = { ShellTabs.Host.class,
 * ShellTabs.Tabs.class, ShellTabs.Spec.class, ShellTabs.Manager.class }).
 */
public class ShellTabs {

	@Implements(TabActivity.class)
	public static class Host extends ShadowTabActivity {

		@RealObject
		private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// The @Direct reflector calls TabActivity's own method, bypassing ShadowTabActivity's
			// version.
			return reflector(Real.class, real).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(Real.class, real).getTabWidget();
		}

		@ForType(TabActivity.class)
		interface Real {
			@Direct
			TabHost getTabHost();

			@Direct
			TabWidget getTabWidget();
		}
	}

	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {

		/**
		 * Holds the built tabs by id; current is the tab started last, and resumed tells whether
		 * that tab is resumed now.
		 */
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> tab = tabs.get(id);
			// Switching to another tab pauses the old one first, while starting the current tab
			// again leaves it as it is.
			if (tab != current) {
				dispatchPause(false);
			}
			if (tab == null) {
				// not made visible on its own: the tab host puts its window's view in the tab content
				tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				// A later start with the same id reuses this activity and ignores the new intent.
				tabs.put(id, tab);
			}
			current = tab;
			// For example, starting a, then b, then a again: a is built and resumed, paused when b
			// is built and resumed, then b is paused and the same a is resumed.
			dispatchResume();
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// An id that was never started gives null.
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			// The resumed flag ensures an activity is never resumed or paused twice in a row.
			if (current != null && !resumed) {
				current.resume();
				resumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed) {
				current.pause();
				resumed = false;
			}
		}
	}
}
