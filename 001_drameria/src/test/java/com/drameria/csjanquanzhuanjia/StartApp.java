/*
 * Launches WelcomeActivity and walks the window's view tree depth first, printing the text of each
 * visible, non-empty TextView on its own indented line. The only check is that at least one such
 * text was found.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher activity, WelcomeActivity, under Robolectric and prints what the home screen
 * shows (see README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void showsHomeScreen() {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		StringBuilder texts = new StringBuilder();
		collect(home.getWindow().getDecorView(), texts);
		System.out.println("Home screen:\n" + texts);
		assertTrue(texts.length() > 0);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is true only when the view and all its ancestors are visible. Buttons are
		// included, since Button extends TextView.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		// Children are visited in index order, so the printed lines follow the layout's order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
