/*
 * Runs the real rbspy against local processes, so ruby, sleep and true must be on PATH, and all
 * cases but one use the rbspy found there. The tests cover recording, failures at attach and after
 * it, and which run configurations the runner accepts. attach sets the sudo password property when
 * one is given, builds settings with the chosen executable and waits up to ten seconds on the
 * attach promise. awaitState polls for the final state, and tearDown clears the property and
 * destroys the target so no test leaks into the next.
 */
package com.intellij.profiler.ruby;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.profiler.DefaultProfilerExecutorGroup;
import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.api.AttachFailedException;
import com.intellij.profiler.api.ProfilerDataState;
import com.intellij.profiler.api.ProfilerError;
import com.intellij.profiler.api.ProfilerState;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;
import com.intellij.profiler.ruby.configuration.RbSpyConfigurationType;
import com.intellij.profiler.ruby.configuration.RbSpyProfilerConfigurationState;
import com.intellij.xdebugger.attach.LocalAttachHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RbSpyProfilerProcessTest {
  private static final RbSpyConfigurationType TYPE = new RbSpyConfigurationType();
  @TempDir Path dir;
  /**
   * Kept in a field so that tearDown can destroy the target even when an assertion fails.
   */
  private Process target;

  @AfterEach
  void tearDown() {
    // Without this, a password set by an earlier test would let the no-password case attach.
    System.clearProperty("profiler.sudo.password");
    if (target != null) target.destroy();
  }

  @Test
  void attachRecordsTheRubyProcessUntilStopped() throws Exception {
    // A script that never ends gives rbspy a live interpreter to sample.
    Files.writeString(dir.resolve("busy.rb"), "loop { sleep 0.01 }\n");
    target = new ProcessBuilder("ruby", "busy.rb").directory(dir.toFile()).start();
    RbSpyProfilerProcess process = attach("any", "");
    // Half a second of sampling before the stop.
    Thread.sleep(500);
    assertTrue(process.doStop());
    // The main thread's id is expected to equal the pid, shown in hex. orElseThrow fails the test
    // if no thread has that name.
    DummyCallTreeBuilder.Node thread = ((ProfilerDataState)awaitState(process)).getData().getBuilder().getTrees().entrySet().stream()
      .filter(entry -> entry.getKey().getName().equals("pid=" + target.pid() + ", tid=0x" + Long.toHexString(target.pid())))
      .findFirst().orElseThrow().getValue();
    assertEquals("<main> busy.rb:0", thread.getChildren().iterator().next().getElement().fullName());
  }

  @Test
  void attachFailsWithoutSudoPassword() throws Exception {
    target = new ProcessBuilder("sleep", "30").start();
    // No password property is set, so the promise is rejected, and blockingGet wraps the
    // AttachFailedException in an ExecutionException.
    ExecutionException error = assertThrows(ExecutionException.class, () -> attach(null, ""));
    assertInstanceOf(AttachFailedException.class, error.getCause());
  }

  @Test
  void aTargetThatIsNotRubyEndsInRbSpyError() throws Exception {
    target = new ProcessBuilder("sleep", "30").start();
    // Here attach itself succeeds, and the failure arrives later as a ProfilerError state that
    // starts with the rbspy error text.
    ProfilerState state = awaitState(attach("any", ""));
    assertTrue(((ProfilerError)state).getMessage().startsWith(RubyProfilerBundle.message("profiler.ruby.rbspy.error")));
  }

  @Test
  void attachFailsWhenRbSpyEndsOrRejectsTheTargetBeforeRecording() throws Exception {
    target = new ProcessBuilder("true").start();
    // The target has already exited before attach runs.
    target.waitFor();
    ExecutionException ended = assertThrows(ExecutionException.class, () -> attach("any", ""));
    assertInstanceOf(AttachFailedException.class, ended.getCause());
    // The fake rbspy prints a rejection to stderr and then keeps running for 30 seconds, longer
    // than attach waits. The failure must therefore come from that text while rbspy still runs,
    // and not from a timeout.
    Path rbspy = Files.writeString(dir.resolve("rbspy"), "#!/bin/sh\necho 'Ruby version not supported yet' >&2\nexec sleep 30\n");
    assertTrue(rbspy.toFile().setExecutable(true));
    target = new ProcessBuilder("sleep", "30").start();
    ExecutionException rejected = assertThrows(ExecutionException.class, () -> attach("any", rbspy.toString()));
    assertTrue(rejected.getCause().getMessage().endsWith("Ruby version not supported yet"));
  }

  @Test
  void runnerRunsOnlyLocalMriConfigurationsUnderTheRbSpyExecutor() throws Exception {
    // A fake interpreter that prints a JRuby version line; its configuration must be refused.
    Path jruby = Files.writeString(dir.resolve("jruby"), "#!/bin/sh\necho 'jruby 9.4.5.0 (3.1.4)'\n");
    assertTrue(jruby.toFile().setExecutable(true));
    DefaultProfilerExecutorGroup group = DefaultProfilerExecutorGroup.Companion.getInstance();
    group.register("rbspy", TYPE.createState(), TYPE.getStarter());
    // Both executors share one starter, so refusing "other" shows that the runner also checks the
    // kind of state registered with the executor.
    group.register("other", new ProfilerConfigurationState() {}, TYPE.getStarter());
    RubyProfilerRunner runner = new RubyProfilerRunner();
    RunProfile localMri = configuration("ruby", true);
    assertTrue(runner.canRun("rbspy", localMri));
    assertFalse(runner.canRun("rbspy", configuration(jruby.toString(), true)));
    assertFalse(runner.canRun("rbspy", configuration("ruby", false)));
    assertFalse(runner.canRun("other", localMri));
    assertFalse(runner.canRun("unknown", localMri));
  }

  private RbSpyProfilerProcess attach(String sudoPassword, String rbspy) throws Exception {
    // A null password leaves the property unset.
    if (sudoPassword != null) System.setProperty("profiler.sudo.password", sudoPassword);
    Project project = () -> dir.toString();
    RbSpyProfilerConfigurationState state = TYPE.createState();
    state.executablePath = rbspy;
    // blockingGet waits at most 10,000 ms and throws ExecutionException when the promise is
    // rejected.
    return TYPE.attach((int)target.pid(), "target", LocalAttachHost.INSTANCE, state, project).blockingGet(10_000);
  }

  private static ProfilerState awaitState(RbSpyProfilerProcess process) throws InterruptedException {
    // Checks every 100 ms, at most 100 times, and returns null if no state arrived within about
    // ten seconds.
    for (int tenths = 0; tenths < 100 && process.getState() == null; tenths++) Thread.sleep(100);
    return process.getState();
  }

  private static RunProfile configuration(String interpreter, boolean local) {
    // The SDK's home path is the interpreter command, and its type is a lambda that answers
    // isLocalSdk with the given flag.
    Sdk sdk = new Sdk(interpreter, it -> local);
    return new AbstractRubyRunConfiguration() {
      @Override
      public Sdk getSdk() {
        return sdk;
      }
    };
  }
}
