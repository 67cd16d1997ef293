package com.quavatra.base.view;

/**
 * Holder for an activity's content dialog (BaseNoSwipActivity keeps one, unused so far).
 */
public class DialogHelper {
}
