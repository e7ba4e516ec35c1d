/*
 * Looks up localized messages by key, with optional parameters, in the messages.RubyProfilerBundle
 * resource bundle through one shared private instance.
 */
package com.intellij.profiler.ruby;

import com.intellij.AbstractBundle;
import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class RubyProfilerBundle extends DynamicBundle {
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key, Object @NotNull ... params) {
    // The annotation on key lets the IDE check keys against the bundle path.
    return MY_INSTANCE.getMessage(key, params);
  }

  private static final String PATH_TO_BUNDLE = "messages.RubyProfilerBundle";
  private static final AbstractBundle MY_INSTANCE = new RubyProfilerBundle();

  private RubyProfilerBundle() {
    super(PATH_TO_BUNDLE);
  }
}
