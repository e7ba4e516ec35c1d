// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public class AttachFailedException extends Exception {
  public AttachFailedException(String message) {
    super(message);
  }
}
