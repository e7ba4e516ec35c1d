// Stand-in for the host IDE's API.
package com.intellij;

public abstract class DynamicBundle extends AbstractBundle {
  protected DynamicBundle(String pathToBundle) {
    super(pathToBundle);
  }
}
