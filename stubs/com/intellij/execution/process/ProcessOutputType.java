// Stand-in for the host IDE's API.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessOutputType extends Key {
  public static final ProcessOutputType STDOUT = new ProcessOutputType();
  public static final ProcessOutputType STDERR = new ProcessOutputType();

  /**
   * Only STDERR itself counts here; the platform also accepts coloured stderr types.
   */
  public static boolean isStderr(Key outputType) {
    return outputType == STDERR;
  }
}
