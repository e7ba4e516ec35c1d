// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.profiler.api.AttachableTargetProcess;
import com.intellij.profiler.api.CopyFileDumpWriter;
import com.intellij.profiler.api.Failure;
import com.intellij.profiler.api.ProfilerDataState;
import com.intellij.profiler.api.ProfilerDumpFileParsingResult;
import com.intellij.profiler.api.ProfilerError;
import com.intellij.profiler.api.ProfilerState;
import com.intellij.profiler.api.Success;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;

import java.io.File;

/**
 * A profiler that writes a dump file while it runs; the dump is read once the profiler process ends.
 */
public abstract class FileBasedProfilerProcess<T extends AttachableTargetProcess> {
  private final Project myProject;
  private final T myTargetProcess;
  private final File myDumpFile;
  private volatile ProfilerState myState;

  protected FileBasedProfilerProcess(Project project, T targetProcess, File dumpFile) {
    myProject = project;
    myTargetProcess = targetProcess;
    myDumpFile = dumpFile;
  }

  public Project getProject() {
    return myProject;
  }

  public T getTargetProcess() {
    return myTargetProcess;
  }

  /**
   * Null while profiling; then the profile read from the dump, or an error.
   */
  public ProfilerState getState() {
    return myState;
  }

  /**
   * When the profiler's process ends, the dump becomes the state, unless the state is already an
   * error.
   */
  protected void initTargetProcessLifecycleListener(BaseProcessHandler handler) {
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(ProcessEvent event) {
        if (!(myState instanceof ProfilerError)) {
          changeStateAndNotifyAsync(readPreparedDump(myDumpFile, new ProgressIndicator()));
        }
      }
    });
  }

  protected ProfilerState asProfilerState(ProfilerDumpFileParsingResult result, CopyFileDumpWriter writer) {
    if (result instanceof Success) return new ProfilerDataState(((Success)result).getData(), writer);
    return new ProfilerError(((Failure)result).getMessage());
  }

  /**
   * Sets the state; the host notices it when it next looks.
   */
  protected void changeStateAndNotifyAsync(ProfilerState state) {
    myState = state;
  }

  protected abstract ProfilerState readPreparedDump(File dump, ProgressIndicator indicator);

  public abstract ProfilerConfigurationState getProfilerConfiguration();

  public abstract long getAttachedTimestamp();

  public abstract String getHelpId();

  public abstract boolean canBeStopped();

  public abstract boolean doStop();
}
