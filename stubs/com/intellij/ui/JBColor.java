// Stand-in for the host IDE's API.
package com.intellij.ui;

import java.awt.Color;

/**
 * A colour for the light and the dark theme; this stand-in draws the light theme only.
 */
public class JBColor extends Color {
  public JBColor(int light, int dark) {
    super(light);
  }
}
