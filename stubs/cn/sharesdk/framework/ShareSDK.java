// Stand-in for ShareSDK's entry point (not served): hands out stand-in platforms by name.
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
