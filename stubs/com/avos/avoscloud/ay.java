package com.avos.avoscloud;

/**
 * Stand-in (not the LeanCloud SDK): the obfuscated name of SaveCallback, whose subclasses
 * implement b(AVException) for done.
 */
public abstract class ay extends SaveCallback {

    public abstract void b(AVException e);

    @Override
    public void done(AVException e) {
        b(e);
    }
}
