/*
 * A single method that takes a tap event and returns whether it was handled.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.MotionEvent;

/**
 * Routes a single tap on the comic pages (page turn or menu).
 */
public interface ReaderController {
    boolean onTap(MotionEvent event);
}
