package com.sollalix.zhuishushenqi.model;

/**
 * One ranking list (a tap on it is posted as OnClickRankEvent).
 */
public class BookRankSummary {
}
