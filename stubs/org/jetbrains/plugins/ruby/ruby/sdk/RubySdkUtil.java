// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class RubySdkUtil {
  /**
   * Whether the interpreter is MRI: its `ruby -v` starts "ruby ", where JRuby's starts "jruby ".
   */
  public static boolean isMRISdk(Sdk sdk) {
    if (sdk == null) return false;
    try {
      Process process = new ProcessBuilder(sdk.getHomePath(), "-v").redirectErrorStream(true).start();
      return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("ruby ");
    }
    catch (IOException e) {
      return false;
    }
  }
}
