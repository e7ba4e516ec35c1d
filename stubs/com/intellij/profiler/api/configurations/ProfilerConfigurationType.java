// Stand-in for the host IDE's API.
package com.intellij.profiler.api.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.profiler.FileBasedProfilerProcess;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import java.io.IOException;

import org.jetbrains.concurrency.Promise;

/**
 * A profiler as the host offers it: its settings, what it can run, and attaching it to a process.
 */
public interface ProfilerConfigurationType<S extends ProfilerConfigurationState> {
  S createState();

  ProfilerStarter getStarter();

  Promise<? extends FileBasedProfilerProcess<?>> attach(int pid, String name, EnvironmentAwareHost host, S state, Project project)
    throws IOException;
}
