/*
 * Connects rbspy to the host's profiler configurations. createState makes a fresh settings object,
 * getStarter returns the shared starter that launches run configurations under rbspy, and attach
 * wraps a running process's pid, name and host in a RubyNativeTargetProcess, then passes it with
 * the settings and project to RbSpyProfilerProcess.attach.
 */
package com.intellij.profiler.ruby.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.profiler.api.configurations.ProfilerConfigurationType;
import com.intellij.profiler.api.configurations.ProfilerStarter;
import com.intellij.profiler.ruby.RbSpyProfilerProcess;
import com.intellij.profiler.ruby.RbSpyProfilerStarter;
import com.intellij.profiler.ruby.RubyNativeTargetProcess;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/**
 * rbspy as the host offers it: its settings, the run configurations it profiles, and attaching it
 * to a running process.
 */
public final class RbSpyConfigurationType implements ProfilerConfigurationType<RbSpyProfilerConfigurationState> {
  @NotNull
  public static final String RUBY_PROFILER_HELP_TOPIC = "profiler.ruby.rbspy";

  @NotNull
  @Override
  public RbSpyProfilerConfigurationState createState() {
    // Each call gives a new state with a blank executable path and 100 samples a second, so one
    // caller's changes never reach another.
    return new RbSpyProfilerConfigurationState();
  }

  @NotNull
  @Override
  public ProfilerStarter getStarter() {
    return RbSpyProfilerStarter.RB_SPY_STARTER;
  }

  @NotNull
  @Override
  public Promise<RbSpyProfilerProcess> attach(int pid, @NotNull String name, @NotNull EnvironmentAwareHost host,
                                              @NotNull RbSpyProfilerConfigurationState state, @NotNull Project project)
    throws IOException {
    // Every attach makes a new temporary file with the rbspy prefix and .raw.gz suffix. The file
    // is created while the arguments are evaluated, so an IOException from it reaches the caller
    // before RbSpyProfilerProcess.attach is called.
    return RbSpyProfilerProcess.attach(new RubyNativeTargetProcess(pid, name, host), state, project,
                                       File.createTempFile("rbspy", ".raw.gz"));
  }
}
