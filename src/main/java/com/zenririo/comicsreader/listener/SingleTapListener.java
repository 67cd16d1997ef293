/*
 * Single-method callback for taps on the reading area.
 */
package com.zenririo.comicsreader.listener;

import android.view.MotionEvent;

/**
 * 阅读区域的单击
 */
public interface SingleTapListener {

    boolean onSingleTapUp(MotionEvent e);
}
