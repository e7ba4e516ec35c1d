// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public interface ProfilerState {
}
