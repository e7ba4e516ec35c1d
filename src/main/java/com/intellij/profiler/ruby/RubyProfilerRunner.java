/*
 * Program runner that accepts a run only for profiler executors configured with rbSpy profiler
 * state. It hands out empty runner settings.
 */
package com.intellij.profiler.ruby;

import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.profiler.DefaultProfilerExecutorGroup;
import com.intellij.profiler.ruby.configuration.RbSpyProfilerConfigurationState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;

public class RubyProfilerRunner extends RubyProgramRunner {
  /**
   * Fixed string identifying the runner.
   */
  @NotNull
  public static final String RUNNER_ID = "com.intellij.profiler.ruby.RubyProfilerRunner";

  @NotNull
  @Override
  public String getRunnerId() {
    return RUNNER_ID;
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // Each failed lookup returns false instead of throwing, so an executor that is not a
    // registered profiler is simply declined.
    final DefaultProfilerExecutorGroup executorGroup = DefaultProfilerExecutorGroup.Companion.getInstance();
    if (executorGroup == null) {
      return false;
    }

    final DefaultProfilerExecutorGroup.ProfilerExecutorSettings settings = executorGroup.getRegisteredSettings(executorId);
    if (settings == null) {
      return false;
    }

    // Registered settings of any other profiler type are rejected here, which leaves those
    // executors to other runners.
    if (!(settings.getState() instanceof RbSpyProfilerConfigurationState)) {
      return false;
    }

    // Once all the checks pass, the final decision is delegated to the registered settings for
    // this particular run profile.
    return settings.canRun(profile);
  }

  @Nullable
  @Override
  public RunnerSettings createConfigurationData(@NotNull ConfigurationInfoProvider settingsProvider) {
    // this runner does not have any configurable settings
    return new RubyProfilerRunnerSettings();
  }
}
