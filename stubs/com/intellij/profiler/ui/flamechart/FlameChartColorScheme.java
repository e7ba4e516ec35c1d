// Stand-in for the host IDE's API.
package com.intellij.profiler.ui.flamechart;

import com.intellij.ui.JBColor;

import java.awt.Color;

public abstract class FlameChartColorScheme {
  protected abstract JBColor produce(ColorType color);

  public JBColor colorize(ColorType color) {
    return produce(color);
  }

  /**
   * The colour dimmed, for nodes that are not active.
   */
  protected JBColor shadow(ColorType color) {
    Color dimmed = colorize(color).darker();
    return new JBColor(dimmed.getRGB(), dimmed.getRGB());
  }
}
