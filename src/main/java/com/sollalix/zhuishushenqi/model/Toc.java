/*
 * A serializable table of contents with read-write _id, host and chapters. The setters let code
 * build or patch a Toc after parsing.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * A book's table of contents on one source: its id, the source host and the chapter links.
 */
public class Toc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String host;
    /**
     * The array is stored and returned as given, so changes made through it show through the Toc.
     */
    private ChapterLink[] chapters;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public ChapterLink[] getChapters() {
        return chapters;
    }

    public void setChapters(ChapterLink[] chapters) {
        this.chapters = chapters;
    }
}
