// Stand-in for the host IDE's API.
package com.intellij.openapi.util;

public class Key {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
