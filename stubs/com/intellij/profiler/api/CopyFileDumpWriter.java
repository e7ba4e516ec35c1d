// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

import java.io.File;

/**
 * Saves a copy of a dump where the user asks; this stand-in offers no saving.
 */
public final class CopyFileDumpWriter {
  public CopyFileDumpWriter(File dump, String processName, long timestamp, String extension) {
  }
}
