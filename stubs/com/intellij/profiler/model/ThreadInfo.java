// Stand-in for the host IDE's API.
package com.intellij.profiler.model;

public interface ThreadInfo {
  String getName();
}
