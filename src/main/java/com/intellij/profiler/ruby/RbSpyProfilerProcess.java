/*
 * Runs rbspy as a recording session against a Ruby process and reads its output back as profiler
 * data. attach starts "rbspy record" in a background task, directly on Windows and through sudo
 * elsewhere, and watches rbspy's stderr. The startup text resolves the returned promise with a new
 * RbSpyProfilerProcess. An unsupported-Ruby message, early exit, password failure or cancellation
 * fails it instead. doStop ends rbspy, after which readPreparedDump parses the raw gzip file
 * through RbSpyProfilerDumpParserProvider. Inside attach, the promise, a semaphore and a cancel
 * flag are shared between the task thread and the process listener callbacks.
 */
package com.intellij.profiler.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.profiler.CommonProfilerBundleKt;
import com.intellij.profiler.FileBasedProfilerProcess;
import com.intellij.profiler.ProfilerManager;
import com.intellij.profiler.api.AttachCanceledException;
import com.intellij.profiler.api.AttachFailedException;
import com.intellij.profiler.api.AttachableTargetProcess;
import com.intellij.profiler.api.CopyFileDumpWriter;
import com.intellij.profiler.api.ProfilerDumpFileParser;
import com.intellij.profiler.api.ProfilerDumpParserProvider;
import com.intellij.profiler.api.ProfilerError;
import com.intellij.profiler.api.ProfilerState;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;
import com.intellij.profiler.ruby.configuration.RbSpyConfigurationType;
import com.intellij.profiler.ruby.configuration.RbSpyProfilerConfigurationState;
import com.intellij.profiler.sudo.SudoProcessHandler;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.xdebugger.attach.LocalAttachHost;
import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public class RbSpyProfilerProcess extends FileBasedProfilerProcess<AttachableTargetProcess> {

  private static final Logger LOG = Logger.getInstance(RbSpyProfilerProcess.class);

  /**
   * Both texts are matched only as substrings of stderr chunks, not of stdout.
   */
  private static final String RB_SPY_STARTUP_TEXT = "Press Ctrl+C to stop";
  private static final String RB_SPY_RUBY_VERSION_NOT_SUPPORTED = "Ruby version not supported yet";

  /**
   * Milliseconds since the epoch; attach sets it from System.currentTimeMillis() when the startup
   * text is seen.
   */
  private final long myAttachedTimestamp;
  @NotNull
  private final RbSpyProfilerConfigurationState myProfilerConfiguration;
  @NotNull
  private final BaseProcessHandler myProcessHandler;
  @NotNull
  private final File myFile;

  public RbSpyProfilerProcess(@NotNull RbSpyProfilerConfigurationState profilerConfiguration,
                              @NotNull BaseProcessHandler processHandler, @NotNull File outputFile, @NotNull String processName,
                              @NotNull Project project, long attachedTimestamp) {
    // Derives the target from the OS process ID behind the given handler, on the local attach
    // host.
    this(profilerConfiguration, processHandler, outputFile, project, attachedTimestamp,
         new RubyNativeTargetProcess(OSProcessUtil.getProcessID(processHandler.getProcess()), processName, LocalAttachHost.INSTANCE));
  }

  public RbSpyProfilerProcess(@NotNull RbSpyProfilerConfigurationState profilerConfiguration,
                              @NotNull BaseProcessHandler processHandler, @NotNull File outputFile,
                              @NotNull Project project, long attachedTimestamp, @NotNull AttachableTargetProcess targetProcess) {
    super(project, targetProcess, outputFile);
    myProfilerConfiguration = profilerConfiguration;
    myProcessHandler = processHandler;
    myFile = outputFile;
    myAttachedTimestamp = attachedTimestamp;
    initTargetProcessLifecycleListener(processHandler);
  }

  @Override
  public @NotNull ProfilerConfigurationState getProfilerConfiguration() {
    return myProfilerConfiguration;
  }

  @Override
  protected @NotNull ProfilerState readPreparedDump(@NotNull File dump,
                                                    @NotNull ProgressIndicator indicator)
    throws ProcessCanceledException {
    ProfilerDumpParserProvider parserProvider = new RbSpyProfilerDumpParserProvider();
    ProfilerDumpFileParser parser = parserProvider.createParser(getProject());

    // Pairs the parse result with a writer that copies myFile as a "gz" dump, named from the
    // target's full name and the attach timestamp.
    return asProfilerState(parser.parse(dump, indicator),
                           new CopyFileDumpWriter(myFile, getTargetProcess().getFullName(), myAttachedTimestamp, "gz"));
  }

  @Override
  public long getAttachedTimestamp() {
    return myAttachedTimestamp;
  }

  @Override
  public @Nullable String getHelpId() {
    return RbSpyConfigurationType.RUBY_PROFILER_HELP_TOPIC;
  }

  @Override
  public boolean canBeStopped() {
    return true;
  }

  @Override
  public boolean doStop() {
    // A sudo-run rbspy gets SIGINT, the same signal as the Ctrl+C its startup text asks for.
    if (myProcessHandler instanceof SudoProcessHandler) {
      ((SudoProcessHandler)myProcessHandler).sendSIGINT();
      return true;
    }

    // Other handlers are ended on a pooled thread with a 1000 ms timeout, so doStop does not block
    // its caller.
    ApplicationManager.getApplication().executeOnPooledThread(() ->
        ScriptRunnerUtil.terminateProcessHandler(myProcessHandler, 1000, null));
    // Both branches report success at once, without waiting for rbspy to exit.
    return true;
  }

  /**
   * Starts rbspy against the target in a background task. The promise resolves with the process
   * once rbspy reports it is recording. It fails on a missing or wrong sudo password, a launch
   * error, rbspy ending or rejecting the target before it records, or cancellation.
   */
  public static Promise<RbSpyProfilerProcess> attach(@NotNull RubyNativeTargetProcess targetProcess,
                                                      @NotNull RbSpyProfilerConfigurationState configurationState,
                                                      @NotNull Project project,
                                                      @NotNull File outputFile) {
    // Returned right away; it is settled later from the listener, the sudo callbacks or the cancel
    // loop below.
    AsyncPromise<RbSpyProfilerProcess> result = new AsyncPromise<>();
    // Shared by the no-password case and the wrong-password callback so both fail with the same
    // message.
    Runnable setWrongPasswordResult = () -> result.setError(
      new AttachFailedException(CommonProfilerBundleKt.commonProfilerMessage("profiler.valid.password.required")));
    new Task.Backgroundable(project, RubyProfilerBundle.message("profiler.ruby.rbspy.attach.title"), true, PerformInBackgroundOption.DEAF) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        indicator.setText(RubyProfilerBundle.message("profiler.ruby.rbspy.attach.task.text", targetProcess.getFullName()));

        // Released by up() in each listener branch and the sudo callbacks, which ends the wait
        // loop at the bottom of run.
        var attachDone = new Semaphore(1);
        // Set before the process is destroyed on cancel, so listener callbacks caused by that
        // destroy do nothing.
        AtomicBoolean canceled = new AtomicBoolean(false);
        List<String> commandLine = createCommandLine(configurationState, targetProcess.getPid(), outputFile);
        BaseProcessHandler processHandler;
        // On Windows rbspy runs directly; other systems run it through sudo and need a password
        // first.
        if (targetProcess.getHostInfo().getOsHandler().getOSType() == AttachOSHandler.OSType.WINDOWS) {
          try {
            processHandler = new KillableColoredProcessHandler(new GeneralCommandLine(commandLine));
          }
          catch (ExecutionException e) {
            // A launch error fails the promise; returning here skips the wait loop because nothing
            // was started.
            result.setError(e);
            return;
          }
        } else {
          String password = ProfilerManager.INSTANCE.getSudoPassword(project, indicator);

          // A null password, for example from a dismissed prompt, fails the attach before rbspy is
          // started.
          if (password == null) {
            setWrongPasswordResult.run();
            return;
          }

          // The second callback handles a rejected password and the third a failed signal; both
          // release the semaphore so the task ends.
          processHandler = new SudoProcessHandler(commandLine, () -> password,
                                                  () -> {
                                                    attachDone.up();
                                                    setWrongPasswordResult.run();
                                                    return Unit.INSTANCE;
                                                  },
                                                  (signal) -> {
                                                    LOG.error("can't send signal" + signal);
                                                    attachDone.up();
                                                    return Unit.INSTANCE;
                                                  });
        }

        ProcessListener adapter = new ProcessListener() {
          @Override
          public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
            if (canceled.get()) return;
            String text = event.getText();
            // Startup is recognised only on stderr; the new process records the current time as
            // its attach timestamp.
            if (ProcessOutputType.isStderr(outputType) && text.contains(RB_SPY_STARTUP_TEXT)) {
              result.setResult(new RbSpyProfilerProcess(configurationState, processHandler, outputFile, project, System.currentTimeMillis(),
                                                        targetProcess));
              attachDone.up();
            }
            else if (ProcessOutputType.isStderr(outputType) && text.contains(RB_SPY_RUBY_VERSION_NOT_SUPPORTED)) {
              processHandler.destroyProcess();
              // Before startup was reported this fails the attach; after it, the running process
              // gets the error state.
              RbSpyProfilerProcess process = result.get();
              // Newlines are stripped from rbspy's text so it is appended as one line after the
              // bundle message.
              String error = RubyProfilerBundle.message("profiler.ruby.rbspy.error") + "\n" +
                             text.replace("\n", "");
              if (process != null) {
                process.changeStateAndNotifyAsync(new ProfilerError(error));
              }
              else {
                result.setError(new AttachFailedException(error));
              }
              attachDone.up();
            }
          }

          @Override
          public void processTerminated(@NotNull ProcessEvent event) {
            // rbspy that ends before it reports recording fails the attach. A settled promise
            // keeps its value.
            if (canceled.get()) return;
            // The exit code is included in the error message.
            result.setError(new AttachFailedException(RubyProfilerBundle.message("profiler.ruby.rbspy.exited", event.getExitCode())));
            attachDone.up();
          }
        };
        // The listener is added before startNotify so the startup line cannot be missed.
        processHandler.addProcessListener(adapter);
        processHandler.startNotify();

        // Polls every 100 ms so cancellation is noticed while rbspy has not yet reported. On
        // cancel the flag is set first, then rbspy is killed and the promise is failed.
        while (!attachDone.waitFor(100)) {
          if (indicator.isCanceled()) {
            canceled.set(true);
            processHandler.destroyProcess();
            result.setError(AttachCanceledException.INSTANCE);
            break;
          }
        }
      }
    }.queue();
    return result;
  }

  @NotNull
  static List<String> createCommandLine(@NotNull RbSpyProfilerConfigurationState state, int pid, @NotNull File outputFile) {
    // For example, pid 1234 and rate 100 give [exe, record, --pid=1234, --rate=100,
    // --raw-file=<path>, --silent]. The raw file is the gzip dump that readPreparedDump later
    // parses.
    return Arrays.asList(state.getExecutablePathOrFindInPath(), "record",
                         "--pid=" + pid,
                         "--rate=" + state.getSamplingFrequency(),
                         "--raw-file=" + outputFile.getPath(),
                         "--silent");
  }
}
