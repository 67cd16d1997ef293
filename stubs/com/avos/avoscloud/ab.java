package com.avos.avoscloud;

/**
 * Stand-in (not the LeanCloud SDK): the obfuscated name of CountCallback, only used as a parameter
 * type; subclasses implement done(int, AVException).
 */
public abstract class ab extends CountCallback {
}
