/*
 * An empty RelativeLayout subclass with only the code-created constructor, so it can't be inflated
 * from an XML layout.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A full-size layer over the comic pages (kept by the reader, not shown by it).
 */
public class CartoonReLoad extends RelativeLayout {
    public CartoonReLoad(Context context) {
        super(context);
    }
}
