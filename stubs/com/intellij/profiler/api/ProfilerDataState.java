// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

/**
 * A finished profile: its data and the writer that saves its dump.
 */
public final class ProfilerDataState implements ProfilerState {
  private final NewCallTreeOnlyProfilerData myData;
  private final CopyFileDumpWriter myWriter;

  public ProfilerDataState(NewCallTreeOnlyProfilerData data, CopyFileDumpWriter writer) {
    myData = data;
    myWriter = writer;
  }

  public NewCallTreeOnlyProfilerData getData() {
    return myData;
  }
}
