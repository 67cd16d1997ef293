package com.avos.avoscloud;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for LeanCloud's AVUser (not the LeanCloud SDK): a "_User" object of the local store.
 * The current user is kept in the store; the app's own sign-in makes a user current with
 * becomeWithName and ends it with logOut.
 */
public class AVUser extends AVObject {

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        synchronized (AVStore.class) {
            JSONObject row = AVStore.row("_User", AVStore.currentUserId());
            return row == null ? null : (AVUser) AVStore.materialize("_User", row, null, "");
        }
    }

    /**
     * Signs in the user with this name (created on first sign-in), stores how the user signed in
     * ("loginType", which the login gate checks) and makes the user current.
     */
    public static AVUser becomeWithName(String username, String loginType) throws AVException {
        synchronized (AVStore.class) {
            AVUser user = null;
            JSONObject table = AVStore.table("_User");
            Iterator<String> ids = table.keys();
            while (ids.hasNext() && user == null) {
                JSONObject row = table.optJSONObject(ids.next());
                if (username.equals(row.optString("username"))) {
                    user = (AVUser) AVStore.materialize("_User", row, null, "");
                }
            }
            if (user == null) {
                user = new AVUser();
                user.put("username", username);
            }
            user.put("loginType", loginType);
            user.save();
            AVStore.setCurrentUserId(user.getObjectId());
            return user;
        }
    }

    public static void logOut() {
        AVStore.setCurrentUserId(null);
    }

    public String getUsername() {
        return getString("username");
    }

    // obfuscated name used by the code
    public static AVUser q() {
        return getCurrentUser();
    }

    public static final Creator<AVUser> CREATOR = new Creator<AVUser>() {
        @Override
        public AVUser createFromParcel(Parcel in) {
            return (AVUser) fromParcel(in);
        }

        @Override
        public AVUser[] newArray(int size) {
            return new AVUser[size];
        }
    };
}
