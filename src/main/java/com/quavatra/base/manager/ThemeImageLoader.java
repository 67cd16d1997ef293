/*
 * Picks how to apply the resource by view type: an ImageView gets it as its image, any other view
 * as its background, and a null view is ignored.
 */
package com.quavatra.base.manager;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows a reading theme's background (a drawable or colour resource) in a view.
 */
public class ThemeImageLoader {

	public static void load(int background, View target) {
		if (target == null) {
			return;
		}
		if (target instanceof ImageView) {
			((ImageView) target).setImageResource(background);
		} else {
			target.setBackgroundResource(background);
		}
	}
}
