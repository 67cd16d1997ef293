/*
 * Two booleans with getters and setters, both false until set, so an unset object reads as ok
 * false.
 */
package com.sollalix.zhuishushenqi.model;

public class NewUserRoot {


    /**
     * ok : true
     * newUser : false
     */

    private boolean ok;
    private boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isOk() {
        return ok;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
