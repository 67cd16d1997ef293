// Stand-in for ShareSDK's Platform (not served; the third-party share and sign-in services can't
// be reached here): every authorize or share ends in the listener's onError.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /**
     * Authorize and share always end in the listener's onError with an
     * UnsupportedOperationException in this stub, never in onComplete, unlike ShareSDK, which
     * contacts the platform.
     */
    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new UnsupportedOperationException(name + " is not available"));
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private int shareType;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
