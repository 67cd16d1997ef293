/*
 * Scores how alike two strings are by comparing their sets of distinct characters after
 * upper-casing in Locale.US, so order and repeats are ignored. The score is the Tversky index
 * shared / (weightA·onlyFirst + shared + weightB·onlySecond). With both weights at 1 it equals the
 * Jaccard index, ranging from 0 for no common characters to 1 for identical sets.
 */
package com.sollalix.zhuishushenqi.util;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class SimilarityCalculator
{
  private float weightA = 1.0F;
  private float weightB = 1.0F;

  /**
   * Size of the set difference source minus other, computed on a copy so neither argument changes.
   */
  private static int countNotIn(Set<Character> source, Set<Character> other)
  {
    Set<Character> rest = new LinkedHashSet<>();
    rest.addAll(source);
    rest.removeAll(other);
    return rest.size();
  }

  // weighted ratio of shared upper-cased characters to all distinct characters
  public final float similarity(String first, String second)
  {
    Set<Character> firstChars = new LinkedHashSet<>();
    Set<Character> secondChars = new LinkedHashSet<>();
    int i = 0;
    // A null string counts as having no characters; when both are null, both sets stay empty.
    if ((first == null) && (second != null))
    {
      String upper = second.toUpperCase(Locale.US);
      for (; i < upper.length(); i++)
        secondChars.add(upper.charAt(i));
    }
    else if ((first != null) && (second == null))
    {
      String upper = first.toUpperCase(Locale.US);
      for (; i < upper.length(); i++)
        firstChars.add(upper.charAt(i));
    }
    else if ((first != null) && (second != null))
    {
      String upperFirst = first.toUpperCase(Locale.US);
      String upperSecond = second.toUpperCase(Locale.US);
      for (int j = 0; j < upperSecond.length(); j++)
        secondChars.add(upperSecond.charAt(j));
      for (; i < upperFirst.length(); i++)
        firstChars.add(upperFirst.charAt(i));
    }
    Set<Character> common = new LinkedHashSet<>();
    // Either order yields the same intersection; the larger set is copied and filtered by the
    // smaller one.
    if (firstChars.size() > secondChars.size())
    {
      common.addAll(firstChars);
      common.retainAll(secondChars);
    }
    else
    {
      common.addAll(secondChars);
      common.retainAll(firstChars);
    }
    int shared = common.size();
    int onlyFirst = countNotIn(firstChars, secondChars);
    int onlySecond = countNotIn(secondChars, firstChars);
    float sharedCount = shared;
    // Example: "abc" and "ABD" share {A, B} and have one character unique to each, giving 2 / (1 +
    // 2 + 1) = 0.5. Two null or empty inputs give 0f / 0f, which is NaN.
    return sharedCount / (this.weightA * onlyFirst + sharedCount + this.weightB * onlySecond);
  }
}
