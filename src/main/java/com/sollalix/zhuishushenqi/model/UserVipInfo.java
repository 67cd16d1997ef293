/*
 * A reply stating success and whether an app-update reward applies; both fields come only from
 * parsing.
 */
package com.sollalix.zhuishushenqi.model;

public class UserVipInfo extends TokenCode {

    private boolean ok;
    private boolean appUpdateReward;

    public boolean isOk() {
        return ok;
    }

    public boolean isAppUpdateReward() {
        return appUpdateReward;
    }
}
