// Stand-in for the host IDE's API.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.IOException;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand;

  public GeneralCommandLine(List<String> command) {
    myCommand = command;
  }

  public Process createProcess() throws ExecutionException {
    try {
      return new ProcessBuilder(myCommand).start();
    }
    catch (IOException e) {
      // Plain ExecutionException here; the platform throws its ProcessNotCreatedException
      // subclass.
      throw new ExecutionException(e.getMessage(), e);
    }
  }
}
