// Stand-in for the host IDE's API.
package com.intellij.profiler.model;

public final class NativeThread implements ThreadInfo {
  private final String myName;

  /**
   * The id is dropped here; only the name is kept.
   */
  public NativeThread(String id, String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }
}
