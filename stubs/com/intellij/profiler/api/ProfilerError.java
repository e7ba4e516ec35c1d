// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public final class ProfilerError implements ProfilerState {
  private final String myMessage;

  public ProfilerError(String message) {
    myMessage = message;
  }

  public String getMessage() {
    return myMessage;
  }
}
