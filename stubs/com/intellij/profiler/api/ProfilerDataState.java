// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

/**
 * A finished profile. The host saves its dump with the writer; this stand-in offers no saving.
 */
public final class ProfilerDataState implements ProfilerState {
  private final NewCallTreeOnlyProfilerData myData;

  public ProfilerDataState(NewCallTreeOnlyProfilerData data, CopyFileDumpWriter writer) {
    myData = data;
  }

  public NewCallTreeOnlyProfilerData getData() {
    return myData;
  }
}
