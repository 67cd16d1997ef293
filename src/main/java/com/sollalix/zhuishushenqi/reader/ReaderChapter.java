/*
 * Wraps a table-of-contents entry as a reader chapter. create copies the link's title, address,
 * VIP flag, order and price, and fixes the position flags once. The server's body, content and key
 * arrive later through the inherited setters and setKey. getBody decrypts the content lazily with
 * the key and caches the text. getStatus derives the load state from the raw body and the key,
 * unless a loader has set a status.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.CipherUtil;

/**
 * One chapter as the reader holds it: its place in the table of contents, and the server's body,
 * encrypted content and the key that unlocks it.
 * <p>
 * Status: an explicit load status (-1 no reply, -2/-3 unreadable link, -4 no table of contents) is
 * kept as set. Otherwise a chapter with a body is 1 (readable) unless it is a VIP chapter without
 * a key, which is 2 (locked); without a body it is 0 (not loaded).
 */
public class ReaderChapter extends Chapter {

    private static final long serialVersionUID = 1L;

    private int status;
    private int index;
    private int order;
    private int currency;
    private String key;
    private boolean hasNext;
    private boolean hasPrevious;
    /**
     * Cache of the decrypted text. It is transient, so it is not serialized and is rebuilt from
     * the key and content on the first getBody after deserialization.
     */
    private transient String plainContent;

    public ReaderChapter() {
    }

    public static ReaderChapter create(ChapterLink link, int lastIndex, int index) {
        ReaderChapter chapter = new ReaderChapter();
        chapter.index = index;
        // With lastIndex 9, index 9 gets no next chapter and index 0 gets no previous one; these
        // flags are fixed here and never updated.
        chapter.hasNext = index < lastIndex;
        chapter.hasPrevious = index > 0;
        chapter.setTitle(link.getTitle());
        chapter.setLink(link.getLink());
        chapter.setIsVip(link.isVip());
        chapter.order = link.getOrder();
        chapter.currency = link.getCurrency();
        return chapter;
    }

    public int getStatus() {
        // Checks the raw inherited body, not the decrypted getBody. Any nonzero stored status
        // always wins, and a missing body returns the stored 0.
        if (this.status != 0 || super.getBody() == null) {
            return this.status;
        }
        // Example: status 0, a body, VIP and no key gives 2; the same chapter after setKey gives
        // 1.
        return isVip() && getKey() == null ? 2 : 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The text to show: the decrypted content once a key unlocks it, else the plain body. */
    @Override
    public String getBody() {
        // Decrypts once per key. If decrypt yields null, the inherited body is returned and
        // decryption is tried again on the next call.
        if (this.plainContent == null && this.key != null) {
            this.plainContent = CipherUtil.decrypt(this.key, getContent());
        }
        return this.plainContent != null ? this.plainContent : super.getBody();
    }

    public String getBody(ReaderPage page) {
        return getBody();
    }

    public int getIndex() {
        return this.index;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCurrency() {
        return this.currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
        // Drops the cached text so the next getBody decrypts with the new key.
        this.plainContent = null;
    }

    public boolean hasNext() {
        return this.hasNext;
    }

    public boolean hasPrevious() {
        return this.hasPrevious;
    }
}
