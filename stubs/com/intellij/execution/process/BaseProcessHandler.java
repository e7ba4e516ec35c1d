// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseProcessHandler {
  private final Process myProcess;
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();

  public BaseProcessHandler(Process process) {
    myProcess = process;
  }

  public Process getProcess() {
    return myProcess;
  }

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  /**
   * From now on each line the process prints reaches the listeners, and then its end, once both
   * of its outputs are read.
   */
  public void startNotify() {
    Thread stdout = readLines(myProcess.getInputStream(), ProcessOutputType.STDOUT);
    Thread stderr = readLines(myProcess.getErrorStream(), ProcessOutputType.STDERR);
    new Thread(() -> {
      try {
        stdout.join();
        stderr.join();
        myProcess.waitFor();
      }
      catch (InterruptedException e) {
        return;
      }
      ProcessEvent event = new ProcessEvent("", myProcess.exitValue());
      myListeners.forEach(listener -> listener.processTerminated(event));
    }).start();
  }

  private Thread readLines(InputStream stream, Key outputType) {
    Thread reader = new Thread(() -> {
      try (BufferedReader lines = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
          ProcessEvent event = new ProcessEvent(line + "\n", 0);
          myListeners.forEach(listener -> listener.onTextAvailable(event, outputType));
        }
      }
      catch (IOException ignored) {
        // the process closed its output
      }
    });
    reader.start();
    return reader;
  }

  /**
   * Only destroys the process here. Listeners hear of it through the end event sent from
   * startNotify, with no will-terminate notice before it as the platform gives.
   */
  public void destroyProcess() {
    myProcess.destroy();
  }
}
