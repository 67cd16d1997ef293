package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's CountCallback (not the LeanCloud SDK); called on the main thread.
 */
public abstract class CountCallback {

    public abstract void done(int count, AVException e);
}
