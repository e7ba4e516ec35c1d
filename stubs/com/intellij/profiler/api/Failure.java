// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public final class Failure implements ProfilerDumpFileParsingResult {
  private final String myMessage;

  public Failure(String message) {
    myMessage = message;
  }

  public String getMessage() {
    return myMessage;
  }
}
