/*
 * Keeps Robolectric activity controllers in a stack that mirrors the back stack, and step drives
 * it: step advances the main looper by the wall-clock time since the last step, pushes each
 * activity the app started, keeps intents for other packages in outside, and destroys finished
 * activities, resuming the one below. until and settle repeat step with short sleeps until a
 * condition holds or the screen stops changing. windows, texts and find walk the visible views
 * from the showing dialogs down to the current activity, and tap turns a text or view into
 * something clickable, clicks it and steps. launch must come first, since every other call reads
 * the stack.
 */
package com.dornevan.quaratix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app in Robolectric as Android would: launches the manifest's launcher activity, lets
 * the main looper run in step with real time, starts each activity the app starts and finishes the
 * ones it finishes, and taps what the screen shows.
 */
public class App {

	/**
	 * One controller per running activity, from bottom to top; the last entry is what current()
	 * returns, so every method that reads the screen throws on an empty stack.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Started intents that no activity of the app answers (a browser, the QR scanner...). */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Wall-clock time of the last step, starting at construction; the looper advances by the gap
	 * from here, so sleeping in the test lets delayed work come due.
	 */
	private long clock = System.currentTimeMillis();

	public static App launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first activity the package manager resolves for MAIN with the LAUNCHER
		// category in the app's package; get(0) throws when the manifest declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		App a = new App();
		a.push(main);
		return a;
	}

	private void push(Intent intent) throws Exception {
		// The intent must name a component whose class is an Activity; otherwise forName or
		// asSubclass throws.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen below is paused and stopped only when it is not already finishing; a
		// finishing one is torn down later by step.
		if (!stack.isEmpty() && !current().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		// setup runs create, start, post-create, resume and visible, so the new activity is on
		// screen when push returns.
		stack.add(Robolectric.buildActivity(c, intent).setup());
		// What the new screen posted runs at once, as a device's busy main thread would run it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/** The activity of this class in the app's stack, the topmost one; null when there is none. */
	public <T extends Activity> T activity(Class<T> c) {
		// Searches from the top, so when several instances are stacked, the most recent one is
		// returned.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (c.isInstance(stack.get(i).get())) {
				return c.cast(stack.get(i).get());
			}
		}
		return null;
	}

	/** Runs the main looper for the real time passed since the last step, then follows the activities. */
	public void step() throws Exception {
		long now = System.currentTimeMillis();
		// max keeps the step from going negative if the wall clock moves back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		Intent next;
		// Pushing an activity can queue further starts; the loop drains them all, so a chain of
		// starts is followed within one step.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// An intent without a component, such as a bare action, or one for another package, is
			// not run but kept in outside for the test to inspect.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				push(next);
			} else {
				outside.add(next);
			}
		}
		// Walks from the top down, so removing index i leaves the lower indexes valid; only when
		// the removed entry was the top is the new top restarted and resumed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean top = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				if (top && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
	}

	/** Runs until the condition holds; fails after the given seconds. */
	public App until(BooleanSupplier condition, int seconds) throws Exception {
		// The 1000L forces long arithmetic, so large timeouts cannot overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			step();
			// The condition is checked after each step and before the deadline, so one met on the
			// last pass still succeeds.
			if (condition.getAsBoolean()) {
				return this;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached in " + seconds + " s; screen: " + texts());
			}
			// The short sleep lets real time pass, which the next step turns into looper time.
			Thread.sleep(20);
		}
	}

	/** Runs until the screen's activity and texts have not changed for quietMillis, at most maxSeconds. */
	public App settle(long quietMillis, int maxSeconds) throws Exception {
		long end = System.currentTimeMillis() + maxSeconds * 1000L;
		// The fingerprint joins stack depth, top activity class and visible texts; on the first
		// pass it differs from this empty start, so the quiet period begins at the first step.
		String last = "";
		long since = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			step();
			String now = stack.size() + current().getClass().getName() + texts();
			if (!now.equals(last)) {
				last = now;
				since = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - since >= quietMillis) {
				break;
			}
			Thread.sleep(20);
		}
		return this;
	}

	public App until(Class<? extends Activity> screen) throws Exception {
		// Waits up to 30 seconds for the top activity to be an instance of the class.
		return until(() -> screen.isInstance(current()), 30);
	}

	/** The windows on screen, the topmost first: showing dialogs, then the current activity. */
	public List<View> windows() {
		List<View> roots = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Goes backwards, so the most recently shown dialog comes first; dialogs no longer showing
		// are skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		roots.add(current().getWindow().getDecorView());
		return roots;
	}

	/** The texts of the visible text views, topmost window first. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (View root : windows()) {
			collect(root, out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are
		// collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, which keeps blank fields out of the lists that tests compare.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The visible view showing exactly this text, topmost window first; null when there is none. */
	public TextView find(String text) {
		for (View root : windows()) {
			TextView found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, case included; the depth-first walk returns the first
		// match in layout order.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the view showing this text: a list row through its list, else the first clickable view
	 * that holds the text.
	 */
	public App tap(String text) throws Exception {
		View v = find(text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on screen: " + texts());
		}
		tap(v);
		return this;
	}

	public App tap(View v) throws Exception {
		// Climbs from the view toward the root. At each level it clicks a clickable view, or a
		// group with exactly one visible clickable descendant; failing that, a parent that is an
		// AdapterView gets an item click for this row. For example, a label beside a single button
		// clicks the button, while a plain text in a list row reaches the row and clicks it
		// through the list.
		for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
			View parent = (View) child.getParent();
			// The clickable check comes before the AdapterView check, so a clickable row is
			// clicked directly rather than through performItemClick.
			View control = child.isClickable() ? child : only(child);
			if (control != null) {
				control.performClick();
				step();
				return this;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// getPositionForView maps the row view back to its adapter position, from which
				// the item id is read.
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				step();
				return this;
			}
		}
		// Reached when the walk hits the root without finding anything to click.
		throw new AssertionError(v + " cannot be tapped");
	}

	/** The one clickable view in a group, such as the button a label names; else null. */
	private static View only(View group) {
		List<View> found = new ArrayList<View>();
		clickables(group, found);
		// Two or more clickables are ambiguous and none gives nothing, so both cases return null
		// and tap moves on to the parent.
		return found.size() == 1 ? found.get(0) : null;
	}

	private static void clickables(View v, List<View> out) {
		// A clickable view is collected without looking inside it, and AdapterView children are
		// never searched, so list rows are left to tap's item-click path.
		if (v.getVisibility() == View.VISIBLE && v.isClickable()) {
			out.add(v);
		} else if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickables(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public App tap(int id) throws Exception {
		// Looks only in the current activity's views, not in dialogs.
		View v = current().findViewById(id);
		if (v == null || v.getVisibility() != View.VISIBLE) {
			throw new AssertionError("view " + id + " is not on screen");
		}
		return tap(v);
	}

	/** Goes back, as the device's back key does. */
	@SuppressWarnings("deprecation")
	public App back() throws Exception {
		// Calls onBackPressed directly on the top activity; any finish it causes is applied by the
		// step that follows.
		current().onBackPressed();
		step();
		return this;
	}

	/** Draws the topmost window into a PNG file; graphics must be Robolectric's NATIVE mode. */
	public void screenshot(File file) throws Exception {
		// Index 0 is the topmost window, which is a showing dialog when there is one.
		View root = windows().get(0);
		// The max calls keep createBitmap from failing on a view that has not been laid out and
		// has zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
