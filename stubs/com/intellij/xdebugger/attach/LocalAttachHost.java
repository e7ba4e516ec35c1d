// Stand-in for the host IDE's API.
package com.intellij.xdebugger.attach;

import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;

/**
 * This machine.
 */
public final class LocalAttachHost extends EnvironmentAwareHost {
  public static final LocalAttachHost INSTANCE = new LocalAttachHost();

  @Override
  public AttachOSHandler getOsHandler() {
    boolean windows = System.getProperty("os.name").startsWith("Windows");
    // Every system but Windows maps to UNIX here; the real handler tells Linux and macOS apart.
    return new AttachOSHandler(windows ? AttachOSHandler.OSType.WINDOWS : AttachOSHandler.OSType.UNIX);
  }
}
