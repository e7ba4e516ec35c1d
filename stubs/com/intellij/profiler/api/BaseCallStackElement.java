// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public abstract class BaseCallStackElement {
  public abstract String fullName();
}
