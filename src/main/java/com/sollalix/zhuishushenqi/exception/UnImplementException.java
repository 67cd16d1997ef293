/*
 * A checked exception carrying only a message, so callers must catch it or declare it.
 */
package com.sollalix.zhuishushenqi.exception;

/**
 * Raised for an in-app link whose type the app cannot open.
 */
public class UnImplementException extends Exception {

  public UnImplementException(String message) {
    super(message);
  }
}
