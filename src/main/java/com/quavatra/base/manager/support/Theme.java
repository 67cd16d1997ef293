/*
 * A plain Serializable value; the no-argument constructor leaves background at 0, the int default.
 */
package com.quavatra.base.manager.support;

import java.io.Serializable;

/**
 * A reading theme.
 */
public class Theme implements Serializable {

	/**
	 * Drawable or colour resource of the page background.
	 */
	public int background;

	public Theme() {
	}

	public Theme(int background) {
		this.background = background;
	}
}
