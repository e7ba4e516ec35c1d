// Stand-in for the host IDE's API.
package com.intellij.execution.process;

public final class OSProcessUtil {
  public static int getProcessID(Process process) {
    return (int)process.pid();
  }
}
