package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's DeleteCallback (not the LeanCloud SDK); called on the main thread.
 */
public abstract class DeleteCallback {

    public abstract void done(AVException e);
}
