/*
 * Implementers get slide progress as a float and state changes as an int.
 */
package com.quavatra.base.slideview;

/**
 * Told of the slide offset and of slide state changes.
 */
public interface SlideListener {

	void onSlide(float offset);

	void onSlideState(int state);
}
