// Stand-in for the host IDE's API.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T coalesce(T first, T second) {
    return first != null ? first : second;
  }
}
