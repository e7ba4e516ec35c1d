// Stand-in for the host IDE's API.
package com.intellij.profiler.ui.flamechart;

import com.intellij.ui.JBColor;

/**
 * The host's colour schemes; in this stand-in each has one colour.
 */
public final class FlameChartColors {
  public static final class DEFAULT extends FlameChartColorScheme {
    public static final DEFAULT INSTANCE = new DEFAULT();

    @Override
    protected JBColor produce(ColorType color) {
      return new JBColor(0x00d0d0d0, 0x00606060);
    }
  }

  public static final class JAVA extends FlameChartColorScheme {
    public static final JAVA INSTANCE = new JAVA();

    @Override
    protected JBColor produce(ColorType color) {
      return new JBColor(0x00a0d0f0, 0x00406080);
    }
  }
}
