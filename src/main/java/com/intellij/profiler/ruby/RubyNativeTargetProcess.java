/*
 * Immutable holder for a process that can be attached to: its pid, full name and the host it runs
 * on, all fixed at construction.
 */
package com.intellij.profiler.ruby;

import com.intellij.profiler.api.AttachableTargetProcess;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import org.jetbrains.annotations.NotNull;

public class RubyNativeTargetProcess implements AttachableTargetProcess {
  private final int myPid;
  @NotNull private final String myFullName;
  @NotNull private final EnvironmentAwareHost myHostInfo;

  public RubyNativeTargetProcess(int pid, @NotNull String fullName, @NotNull EnvironmentAwareHost hostInfo) {
    myPid = pid;
    myFullName = fullName;
    myHostInfo = hostInfo;
  }

  @Override
  public int getPid() {
    return myPid;
  }

  @NotNull
  @Override
  public String getFullName() {
    return myFullName;
  }

  /**
   * This accessor is not part of AttachableTargetProcess, so callers must hold this concrete type
   * to reach the host.
   */
  @NotNull
  public EnvironmentAwareHost getHostInfo() {
    return myHostInfo;
  }
}
