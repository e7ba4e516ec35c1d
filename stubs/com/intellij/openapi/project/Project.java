// Stand-in for the host IDE's API.
package com.intellij.openapi.project;

public interface Project {
  String getBasePath();
}
