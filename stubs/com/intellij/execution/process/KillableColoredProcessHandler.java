// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class KillableColoredProcessHandler extends BaseProcessHandler {
  /**
   * Colour codes in the output are not decoded here, unlike the platform's handler.
   */
  public KillableColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess());
  }
}
