/*
 * Carries the logged-in user's profile. Gson fills it from the login reply and maps "_id" onto id;
 * the setters let the app build or change the record locally. It is Serializable, so the whole
 * object can go through Java serialization. getFullAvatar and getBlockManagerString derive display
 * and storage forms from the raw fields.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.annotations.SerializedName;
import com.sollalix.zhuishushenqi.api.ApiService;

import java.io.Serializable;

/**
 * The logged-in user as the login reply gives it ("_id" in JSON).
 */
public class User implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the field set is unchanged; change it
     * when a field change makes old copies incompatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    private String id;
    private String nickname;
    private String avatar;
    private int lv;
    private String gender;
    /**
     * Held as a number, so a leading zero or a plus sign in a phone number cannot be kept.
     */
    private long mobile;
    private String[] blockManager;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Resolves the stored avatar path through ApiService.getFullImageUrl on every call; nothing is
     * cached here.
     */
    public String getFullAvatar() {
        return ApiService.getFullImageUrl(avatar);
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String[] getBlockManager() {
        return blockManager;
    }

    public void setBlockManager(String[] blockManager) {
        this.blockManager = blockManager;
    }

    /** The block-manager list joined with commas, as it is stored. */
    public String getBlockManagerString() {
        // A missing list yields an empty string rather than null, so callers can store the result
        // directly.
        if (blockManager == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < blockManager.length; i++) {
            // The comma goes before every element but the first, so ["a","b"] becomes "a,b" with
            // no trailing separator; a null element is appended as the text null.
            if (i > 0) {
                sb.append(',');
            }
            sb.append(blockManager[i]);
        }
        return sb.toString();
    }
}
