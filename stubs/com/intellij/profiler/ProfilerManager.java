// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

public enum ProfilerManager {
  INSTANCE;

  /**
   * The host asks the user; here it is the system property profiler.sudo.password, null when unset.
   */
  public String getSudoPassword(Project project, ProgressIndicator indicator) {
    return System.getProperty("profiler.sudo.password");
  }
}
