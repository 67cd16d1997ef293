/*
 * An empty event class; posting an instance is the whole signal.
 */
package com.sollalix.zhuishushenqi.event;

public class BalanceUpdatedEvent
{
}
