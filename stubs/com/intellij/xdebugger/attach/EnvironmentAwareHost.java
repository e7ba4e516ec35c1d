// Stand-in for the host IDE's API.
package com.intellij.xdebugger.attach;

import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;

public abstract class EnvironmentAwareHost {
  public abstract AttachOSHandler getOsHandler();
}
