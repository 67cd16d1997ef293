/*
 * Wraps the success flag and the chapter from an image reply; being Serializable lets the whole
 * reply be written to a cache and read back.
 */
package com.sollalix.zhuishushenqi.model.cartoon;

import java.io.Serializable;

/**
 * A comic chapter's image list as the chapter host sends it (cached per chapter link).
 */
public class CartoonImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean ok;
    private ImageChapter chapter;

    public boolean isOk() {
        return ok;
    }

    public ImageChapter getChapter() {
        return chapter;
    }
}
