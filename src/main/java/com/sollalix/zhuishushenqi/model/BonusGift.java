/*
 * A read-only gift description made of three strings. The fixed serialVersionUID keeps
 * Java-serialized instances readable while the fields stay compatible.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class BonusGift implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String contentType;
    private String value;

    public String getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public String getValue() {
        return value;
    }
}
