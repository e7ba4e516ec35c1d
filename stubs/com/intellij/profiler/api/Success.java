// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public final class Success implements ProfilerDumpFileParsingResult {
  private final NewCallTreeOnlyProfilerData myData;

  public Success(NewCallTreeOnlyProfilerData data) {
    myData = data;
  }

  public NewCallTreeOnlyProfilerData getData() {
    return myData;
  }
}
