// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

/**
 * The progress of a task. Nothing here cancels a task, so the indicator never reports cancellation.
 */
public class ProgressIndicator {
  public void setText(String text) {
  }

  public boolean isCanceled() {
    return false;
  }

  public void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
