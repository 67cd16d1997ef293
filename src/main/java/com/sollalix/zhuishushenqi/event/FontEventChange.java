/*
 * Carries one immutable font file name string, which is fixed when the event is constructed.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * The reader font was changed; the font is the file name with its extension, as stored under
 * "font_type".
 */
public class FontEventChange
{
  private final String font;

  public FontEventChange(String font)
  {
    this.font = font;
  }
}
