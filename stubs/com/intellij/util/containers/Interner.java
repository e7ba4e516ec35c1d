// Stand-in for the host IDE's API.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;

public class Interner<T> {
  private final Map<T, T> myValues = new HashMap<>();

  public static Interner<String> createStringInterner() {
    return new Interner<>();
  }

  /**
   * The first value equal to the given one.
   */
  public synchronized T intern(T value) {
    return myValues.computeIfAbsent(value, it -> it);
  }
}
