// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;

public abstract class RubyProgramRunner {
  public abstract String getRunnerId();

  public abstract boolean canRun(String executorId, RunProfile profile);

  public abstract RunnerSettings createConfigurationData(ConfigurationInfoProvider settingsProvider);
}
