/*
 * An empty marker event; its type is the only information it carries.
 */
package com.sollalix.zhuishushenqi.event;

public class BindPhoneSuccessEvent
{
}
