// Stand-in for the host IDE's API.
package com.intellij.xdebugger.attach.osHandlers;

public class AttachOSHandler {
  public enum OSType { WINDOWS, UNIX }

  private final OSType myOSType;

  public AttachOSHandler(OSType osType) {
    myOSType = osType;
  }

  public OSType getOSType() {
    return myOSType;
  }
}
