// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.File;

public interface ProfilerDumpFileParser {
  ProfilerDumpFileParsingResult parse(File file, ProgressIndicator indicator);

  String getHelpId();
}
