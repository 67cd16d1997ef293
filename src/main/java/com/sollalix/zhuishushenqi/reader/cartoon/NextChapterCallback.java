/*
 * Behaves exactly like CurrentChapterCallback. It is a separate type with only a constructor and
 * no overrides.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * The current chapter's image list when it is free (no key needed); handled as the keyed one.
 */
final class NextChapterCallback extends CurrentChapterCallback {
    NextChapterCallback(UserManager manager) {
        super(manager);
    }
}
