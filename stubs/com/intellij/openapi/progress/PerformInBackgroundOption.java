// Stand-in for the host IDE's API.
package com.intellij.openapi.progress;

public enum PerformInBackgroundOption {
  DEAF
}
