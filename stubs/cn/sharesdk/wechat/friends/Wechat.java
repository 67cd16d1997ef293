// Stand-in for ShareSDK's Wechat platform name (not served).
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
