// Stand-in for the host IDE's API.
package com.intellij.profiler.ui.grouping;

import com.intellij.profiler.api.BaseCallStackElement;

public interface ProfilerNodesGrouper {
  /**
   * The frame's group, or null when it is in none.
   */
  String getGroup(BaseCallStackElement frame);
}
