// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  public abstract void run(ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption option) {
    }

    /**
     * Runs the task on a background thread.
     */
    public void queue() {
      new Thread(() -> run(new ProgressIndicator())).start();
    }
  }
}
