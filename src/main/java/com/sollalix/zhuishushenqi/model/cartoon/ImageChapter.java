/*
 * Holds the chapter data exactly as received: images stays one string, so callers must decrypt it
 * when needed and split it on commas themselves.
 */
package com.sollalix.zhuishushenqi.model.cartoon;

import java.io.Serializable;

/**
 * The chapter's id and its image URLs, comma-joined; encrypted with the chapter key for a VIP
 * chapter.
 */
public class ImageChapter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String images;

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }
}
