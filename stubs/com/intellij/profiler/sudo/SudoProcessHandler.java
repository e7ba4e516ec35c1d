// Stand-in for the host IDE's API.
package com.intellij.profiler.sudo;

import com.intellij.execution.process.BaseProcessHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlin.Unit;

/**
 * Runs the command as the current user: this stand-in asks for no elevation, so the password is
 * never checked. Like sudo, it starts through env, so a missing program ends the process.
 */
public class SudoProcessHandler extends BaseProcessHandler {
  private final Function<String, Unit> myOnSignalFailure;

  /**
   * onWrongPassword is never called here, since no password is ever checked; the real handler
   * calls it when sudo rejects the password.
   */
  public SudoProcessHandler(List<String> command, Supplier<String> password, Supplier<Unit> onWrongPassword,
                            Function<String, Unit> onSignalFailure) {
    super(start(command));
    myOnSignalFailure = onSignalFailure;
  }

  private static Process start(List<String> command) {
    try {
      List<String> viaEnv = new ArrayList<>(List.of("env"));
      viaEnv.addAll(command);
      return new ProcessBuilder(viaEnv).start();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void sendSIGINT() {
    boolean sent;
    try {
      sent = new ProcessBuilder("kill", "-INT", String.valueOf(getProcess().pid())).start().waitFor() == 0;
    }
    catch (IOException | InterruptedException e) {
      sent = false;
    }
    if (!sent) myOnSignalFailure.apply("SIGINT");
  }
}
