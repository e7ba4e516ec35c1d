// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;
import com.intellij.profiler.api.configurations.ProfilerStarter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The profilers' executors: the host registers one per configuration state.
 */
public final class DefaultProfilerExecutorGroup {
  private static final DefaultProfilerExecutorGroup INSTANCE = new DefaultProfilerExecutorGroup();
  private final Map<String, ProfilerExecutorSettings> mySettings = new ConcurrentHashMap<>();

  public void register(String executorId, ProfilerConfigurationState state, ProfilerStarter starter) {
    mySettings.put(executorId, new ProfilerExecutorSettings(state, starter));
  }

  public ProfilerExecutorSettings getRegisteredSettings(String executorId) {
    return mySettings.get(executorId);
  }

  public static final class Companion {
    public static DefaultProfilerExecutorGroup getInstance() {
      return INSTANCE;
    }
  }

  public static final class ProfilerExecutorSettings {
    private final ProfilerConfigurationState myState;
    private final ProfilerStarter myStarter;

    private ProfilerExecutorSettings(ProfilerConfigurationState state, ProfilerStarter starter) {
      myState = state;
      myStarter = starter;
    }

    public ProfilerConfigurationState getState() {
      return myState;
    }

    public boolean canRun(RunProfile profile) {
      return myStarter.canRun(profile);
    }
  }
}
