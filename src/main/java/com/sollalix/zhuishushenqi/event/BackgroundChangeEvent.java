package com.sollalix.zhuishushenqi.event;

/**
 * The reader's background was changed in the settings panel.
 */
public class BackgroundChangeEvent
{
}
