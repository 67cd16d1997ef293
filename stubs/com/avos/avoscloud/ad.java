package com.avos.avoscloud;

/**
 * Stand-in (not the LeanCloud SDK): the obfuscated name of DeleteCallback, whose subclasses
 * implement b(AVException) for done.
 */
public abstract class ad extends DeleteCallback {

    public abstract void b(AVException e);

    @Override
    public void done(AVException e) {
        b(e);
    }
}
