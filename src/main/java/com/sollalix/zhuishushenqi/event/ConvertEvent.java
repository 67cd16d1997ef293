package com.sollalix.zhuishushenqi.event;

/**
 * The simplified/traditional setting ("convert_t") changed.
 */
public class ConvertEvent
{
}
