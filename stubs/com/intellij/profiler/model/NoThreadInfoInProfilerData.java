// Stand-in for the host IDE's API.
package com.intellij.profiler.model;

public enum NoThreadInfoInProfilerData implements ThreadInfo {
  INSTANCE;

  @Override
  public String getName() {
    return "no thread info";
  }
}
