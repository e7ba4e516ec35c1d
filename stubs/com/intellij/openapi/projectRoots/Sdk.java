// Stand-in for the host IDE's API.
package com.intellij.openapi.projectRoots;

public final class Sdk {
  private final String myHomePath;
  private final SdkType mySdkType;

  public Sdk(String homePath, SdkType sdkType) {
    myHomePath = homePath;
    mySdkType = sdkType;
  }

  /**
   * The interpreter's executable.
   */
  public String getHomePath() {
    return myHomePath;
  }

  public SdkType getSdkType() {
    return mySdkType;
  }
}
