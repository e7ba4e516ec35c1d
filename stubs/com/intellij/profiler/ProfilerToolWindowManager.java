// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.openapi.project.Project;

public final class ProfilerToolWindowManager {
  public static ProfilerToolWindowManager getInstance(Project project) {
    return new ProfilerToolWindowManager();
  }

  public void showErrorBalloon(String text) {
    // Prints to standard error instead of showing a balloon.
    System.err.println(text);
  }
}
