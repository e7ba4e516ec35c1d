package com.intellij.profiler.ruby.configuration;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profiler.api.configurations.ProfilerConfigurationState;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of rbspy: which executable to start and how many samples a second it takes.
 */
public final class RbSpyProfilerConfigurationState implements ProfilerConfigurationState {
  /**
   * Blank for the rbspy found on PATH.
   */
  @NotNull public String executablePath = "";
  /**
   * Samples per second.
   */
  public int samplingFrequency = 100;

  /**
   * The set path, else the rbspy found on PATH, else plain "rbspy".
   */
  @NotNull
  public String getExecutablePathOrFindInPath() {
    // isBlank, so a path of only spaces also means a PATH lookup.
    if (!executablePath.isBlank()) return executablePath;
    for (String directory : StringUtil.notNullize(System.getenv("PATH"), "").split(File.pathSeparator)) {
      File executable = new File(directory, "rbspy");
      // The first executable match in PATH order wins.
      if (executable.canExecute()) return executable.getPath();
    }
    // Also reached when PATH is unset.
    return "rbspy";
  }

  public int getSamplingFrequency() {
    return samplingFrequency;
  }
}
