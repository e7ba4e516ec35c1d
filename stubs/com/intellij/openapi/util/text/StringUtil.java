// Stand-in for the host IDE's API.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static String notNullize(String text, String defaultValue) {
    return text == null ? defaultValue : text;
  }
}
