/*
 * A plain Serializable holder; both public fields are set and read directly.
 */
package com.quavatra.base.manager.support;

import java.io.Serializable;

/**
 * A bookmark: the chapter title and an excerpt of the marked text.
 */
public class BookMark implements Serializable {

	public String title;

	public String desc;
}
