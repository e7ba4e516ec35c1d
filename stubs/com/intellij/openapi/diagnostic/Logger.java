// Stand-in for the host IDE's API.
package com.intellij.openapi.diagnostic;

import java.util.Arrays;
import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  /**
   * The category here is the bare class name; the platform prefixes it with "#".
   */
  public static Logger getInstance(Class<?> owner) {
    return new Logger(java.util.logging.Logger.getLogger(owner.getName()));
  }

  public void debug(String message, Object... details) {
    myLogger.fine(() -> message + Arrays.toString(details));
  }

  public void warn(String message, Throwable error) {
    myLogger.log(Level.WARNING, message, error);
  }

  public void error(String message) {
    myLogger.severe(message);
  }
}
