// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

import com.intellij.openapi.project.Project;

public interface ProfilerDumpParserProvider {
  String getId();

  String getName();

  String getRequiredFileExtension();

  ProfilerDumpFileParser createParser(Project project);
}
