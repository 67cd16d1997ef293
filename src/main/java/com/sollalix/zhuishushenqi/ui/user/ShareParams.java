/*
 * A plain immutable holder. Its three fields are set once in the constructor and never changed,
 * and it has no methods.
 */
package com.sollalix.zhuishushenqi.ui.user;

/**
 * What a share from an H5 page reports when it completes: the page, the analytics event, and the
 * parameter that marks a share the page rewards.
 */
final class ShareParams
{
  final H5BaseWebViewActivity activity;
  final String eventName;
  final String param;

  ShareParams(H5BaseWebViewActivity activity, String eventName, String param)
  {
    this.activity = activity;
    this.eventName = eventName;
    this.param = param;
  }
}
