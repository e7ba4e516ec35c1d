// Stand-in for the host IDE's API.
package com.intellij.profiler.api.configurations;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

public interface ProfilerStarter {
  boolean isApplicable(Project project);

  boolean canRun(RunProfile profile);
}
