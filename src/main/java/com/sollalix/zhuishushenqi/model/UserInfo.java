/*
 * Holds the profile reply for the mine tab. It is filled from JSON and read only through getters.
 * It also inherits TokenCode's fields and is Serializable, so the whole object can be stored or
 * passed on.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.io.Serializable;
import java.util.Date;

/**
 * The profile shown on the mine tab; lastDay &gt; 0 means the monthly VIP is active.
 */
public class UserInfo extends TokenCode implements Serializable {

    /**
     * Fixed version number so stored copies stay readable while the fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    private boolean ok;
    private String nickname;
    private String avatar;
    private int lv;
    private long mobile;
    private String gender;
    private int lastDay;
    private Date nicknameUpdated;

    public boolean isOk() {
        return ok;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The avatar URL; the image host serves one size for every scale. */
    public String getScaleAvatar(int scale) {
        // The scale argument does not change the result, so every caller gets the same URL as
        // getFullImageUrl(avatar).
        return ApiService.getFullImageUrl(avatar);
    }

    public int getLv() {
        return lv;
    }

    public long getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public int getLastDay() {
        return lastDay;
    }

    public Date getNicknameUpdated() {
        return nicknameUpdated;
    }
}
