package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's SaveCallback (not the LeanCloud SDK); called on the main thread.
 */
public abstract class SaveCallback {

    public abstract void done(AVException e);
}
