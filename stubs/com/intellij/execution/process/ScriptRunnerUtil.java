// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import java.util.concurrent.TimeUnit;

public final class ScriptRunnerUtil {
  /**
   * Asks the process to stop, and kills it when it has not stopped after the given time.
   */
  public static void terminateProcessHandler(BaseProcessHandler handler, long millisTimeout, String commandLine) {
    Process process = handler.getProcess();
    process.destroy();
    try {
      if (process.waitFor(millisTimeout, TimeUnit.MILLISECONDS)) return;
    }
    catch (InterruptedException ignored) {
      // killed below
    }
    process.destroyForcibly();
  }
}
