// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.AbstractBundle;
import com.intellij.DynamicBundle;

public final class CommonProfilerBundleKt {
  private static final AbstractBundle BUNDLE = new DynamicBundle("messages.CommonProfilerBundle") {};

  public static String commonProfilerMessage(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
