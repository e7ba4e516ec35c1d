// Stand-in for the host IDE's API.
package com.intellij.profiler.ui;

import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.ui.flamechart.FlameChartColorScheme;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

public abstract class NativeCallStackElementRenderer {
  public String getText(BaseCallStackElement node) {
    return node.fullName();
  }

  /**
   * The node's text, cut with an ellipsis to fit the width.
   */
  public String fillTextInsideNode(BaseCallStackElement node, Rectangle2D rect, FontMetrics fontMetrics) {
    String text = getText(node);
    for (int length = text.length(); length > 0; length--) {
      String cut = length == text.length() ? text : text.substring(0, length) + "\u2026";
      if (fontMetrics.stringWidth(cut) < rect.getWidth()) return cut;
    }
    return "";
  }

  public abstract FlameChartColorScheme getColorScheme(BaseCallStackElement node);
}
