// Stand-in for ShareSDK's PlatformDb (not served): the platform account, empty until an
// authorisation succeeds, which never happens with the stand-in.
package cn.sharesdk.framework;

/**
 * Getters always give null in this stub.
 */
public class PlatformDb {
    private String userId;
    private String token;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
