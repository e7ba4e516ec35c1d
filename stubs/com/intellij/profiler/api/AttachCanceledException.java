// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

public final class AttachCanceledException extends Exception {
  public static final AttachCanceledException INSTANCE = new AttachCanceledException();

  private AttachCanceledException() {
    super("attach canceled");
  }
}
