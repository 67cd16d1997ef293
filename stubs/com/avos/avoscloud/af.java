package com.avos.avoscloud;

import java.util.List;

/**
 * Stand-in (not the LeanCloud SDK): the obfuscated name of FindCallback, whose subclasses
 * implement a(List, AVException) for done.
 */
public abstract class af<T extends AVObject> extends FindCallback<T> {

    public abstract void a(List<T> list, AVException e);

    @Override
    public void done(List<T> list, AVException e) {
        a(list, e);
    }
}
