package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's PayTask (not the Alipay SDK): only a field type; no payment can be made here. */
public class PayTask {
}
