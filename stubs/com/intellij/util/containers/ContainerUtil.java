// Stand-in for the host IDE's API.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContainerUtil {
  /**
   * A map for interning; this stand-in keeps its values strongly.
   */
  public static <K, V> Map<K, V> createWeakValueMap() {
    return new HashMap<>();
  }

  public static <T> List<T> reverse(List<? extends T> list) {
    List<T> reversed = new ArrayList<>(list);
    Collections.reverse(reversed);
    return reversed;
  }
}
