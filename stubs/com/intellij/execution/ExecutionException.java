// Stand-in for the host IDE's API.
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
