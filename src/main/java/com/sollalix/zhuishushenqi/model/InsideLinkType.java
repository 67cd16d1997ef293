/*
 * The kinds InsideLinkFactory matches by upper-cased name, with OTHER as its fallback.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * What an in-app link points at. OTHER stands for a type the app does not know.
 */
public enum InsideLinkType {
  BOOK, BOOKLIST, POST_HELP, POST_REVIEW, OTHER
}
