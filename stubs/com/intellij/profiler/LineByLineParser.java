// Stand-in for the host IDE's API.
package com.intellij.profiler;

public abstract class LineByLineParser {
  public abstract void consumeLine(String line);
}
