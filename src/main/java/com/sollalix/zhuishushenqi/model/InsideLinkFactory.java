/*
 * Maps a link's type text to an InsideLinkType and builds the InsideLink from that type, the value
 * and an optional label.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Locale;

/**
 * Builds an InsideLink from the type text of a link ("book", "booklist", "post_help",
 * "post_review"; any other text gives OTHER).
 */
public final class InsideLinkFactory {

  private InsideLinkFactory() {
  }

  public static InsideLink create(String type, String value) {
    // Delegates to the three-argument form with a null label.
    return create(type, value, null);
  }

  /**
   * Trims type and upper-cases it, then compares it with every enum name. For example, " post_help
   * " becomes POST_HELP, while null or "video" stays OTHER.
   */
  public static InsideLink create(String type, String value, String label) {
    InsideLinkType linkType = InsideLinkType.OTHER;
    if (type != null) {
      for (InsideLinkType t : InsideLinkType.values()) {
        // Locale.US keeps the upper-casing independent of the device locale, so "booklist" still
        // matches BOOKLIST under a Turkish locale.
        if (t.name().equals(type.trim().toUpperCase(Locale.US))) {
          linkType = t;
        }
      }
    }
    return new InsideLink(linkType, value, label);
  }
}
