package com.sollalix.zhuishushenqi.event;

/**
 * The reader's orientation setting ("reader_orientation") changed.
 */
public class ScreenChangeEvent
{
}
