package com.avos.avoscloud;

import java.util.List;

/**
 * Stand-in for LeanCloud's FindCallback (not the LeanCloud SDK); called on the main thread.
 */
public abstract class FindCallback<T extends AVObject> {

    public abstract void done(List<T> list, AVException e);
}
