package com.intellij.profiler.ruby;

import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.ui.grouping.ProfilerNodesGrouper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts the frames outside the project, such as those of gems, in one group.
 */
final class RbSpyProfilerExternalNodesGrouper implements ProfilerNodesGrouper {
  @Nullable
  @Override
  public String getGroup(@NotNull BaseCallStackElement frame) {
    // Frames of other kinds, such as C function frames, get no group and stay separate nodes.
    if (frame instanceof RbSpyCallStackElement && !((RbSpyCallStackElement)frame).isInProject()) {
      return RubyProfilerBundle.message("profiler.ruby.external.frames");
    }
    return null;
  }
}
