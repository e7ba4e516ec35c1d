// Stand-in for the host IDE's API.
package com.intellij.execution.process;

public class ProcessEvent {
  private final String myText;

  public ProcessEvent(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
