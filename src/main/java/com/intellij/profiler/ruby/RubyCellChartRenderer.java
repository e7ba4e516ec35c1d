/*
 * Chooses the label and colour scheme for each Ruby stack frame drawn in a flame chart. When a
 * node's full text is too wide, fillTextInsideNode shortens RbSpyCallStackElement frames to
 * "method ...path:line", keeping as many path parts as fit. All other nodes fall back to the
 * parent renderer. getColorScheme separates C function frames, in-project frames and every other
 * frame, which gets the private gem scheme. INSTANCE is the shared renderer; the protected
 * constructor still allows subclasses.
 */
package com.intellij.profiler.ruby;

import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.ui.NativeCallStackElementRenderer;
import com.intellij.profiler.ui.flamechart.ColorType;
import com.intellij.profiler.ui.flamechart.FlameChartColorScheme;
import com.intellij.profiler.ui.flamechart.FlameChartColors;
import com.intellij.ui.JBColor;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.io.File;

import org.jetbrains.annotations.NotNull;

public class RubyCellChartRenderer extends NativeCallStackElementRenderer {
  @NotNull
  public static final RubyCellChartRenderer INSTANCE = new RubyCellChartRenderer();

  protected RubyCellChartRenderer() {
  }

  @NotNull
  @Override
  public String fillTextInsideNode(@NotNull BaseCallStackElement node, @NotNull Rectangle2D rect, @NotNull FontMetrics fontMetrics) {
    double maxWidth = rect.getWidth();
    String text = getText(node);
    // The comparison is strict, so text exactly as wide as the rectangle is still shortened.
    if (fontMetrics.stringWidth(text) < maxWidth) {
      return text;
    }
    if (node instanceof RbSpyCallStackElement) {
      RbSpyCallStackElement rbSpyCallStackElement = (RbSpyCallStackElement)node;
      String methodName = rbSpyCallStackElement.getMethodName();
      // If even the bare method name cannot fit, no path-based form will, so shortening is left to
      // the parent renderer.
      if (fontMetrics.stringWidth(methodName) >= maxWidth) {
        return super.fillTextInsideNode(node, rect, fontMetrics);
      }
      StringBuilder result = new StringBuilder();
      for (String dir : rbSpyCallStackElement.getElementPathParts()) {
        // prepend path parts while the presentation string still fits
        String dirWithSeparator = File.separatorChar + dir;
        String currString = getStackElementPresentationString(rbSpyCallStackElement, dirWithSeparator + result);
        if (fontMetrics.stringWidth(currString) >= maxWidth) {
          break;
        }
        result.insert(0, dirWithSeparator);
      }
      String resultString = result.toString();

      // An empty result means not even the first part fit. The bare method name is returned, which
      // the earlier check showed fits.
      if (resultString.isEmpty()) return methodName;
      return getStackElementPresentationString(rbSpyCallStackElement, resultString);
    }
    return super.fillTextInsideNode(node, rect, fontMetrics);
  }

  @NotNull
  @Override
  public FlameChartColorScheme getColorScheme(@NotNull BaseCallStackElement node) {
    // C function frames are checked first, so they keep the default scheme before the in-project
    // test is reached.
    if (node instanceof RbSpyParser.CFunctionStackElement) {
      return FlameChartColors.DEFAULT.INSTANCE;
    }
    if (node instanceof RbSpyCallStackElement) {
      RbSpyCallStackElement rbSpyElement = (RbSpyCallStackElement)node;
      if (rbSpyElement.isInProject()) {
        return FlameChartColors.JAVA.INSTANCE;
      }
    }
    // Reached by RbSpyCallStackElement frames outside the project and by any node of another type.
    return GemFrameChartColorScheme.INSTANCE;
  }

  @NotNull
  private static String getStackElementPresentationString(@NotNull RbSpyCallStackElement rbSpyCallStackElement, @NotNull String pathSubstring) {
    // The path substring already starts with a separator, so the result reads like "foo
    // .../lib/a.rb:10".
    return rbSpyCallStackElement.getMethodName() + " ..." + pathSubstring + ":" + rbSpyCallStackElement.getLineNo();
  }

  /**
   * Color scheme for frames outside the project.
   */
  private static class GemFrameChartColorScheme extends FlameChartColorScheme {
    static final GemFrameChartColorScheme INSTANCE = new GemFrameChartColorScheme();

    @NotNull
    @Override
    protected JBColor produce(@NotNull ColorType color) {
      // Foreground colours reuse the matching background colours through colorize. Each JBColor
      // takes a light-theme value and then a dark-theme value. Every inactive variant is the
      // shadow of its active counterpart. Any colour type not listed falls back to the background.
      switch (color) {
        case FOREGROUND:
        case FOREGROUND_HOVER:
          return colorize(ColorType.BACKGROUND);
        case FOREGROUND_INACTIVE:
          return colorize(ColorType.BACKGROUND_INACTIVE);
        case FOREGROUND_HOVER_INACTIVE:
          return colorize(ColorType.BACKGROUND_HOVER_INACTIVE);
        case BACKGROUND:
        case SEARCH_OK:
          return new JBColor(0x00f0c286, 0x00a68355);
        case BACKGROUND_HOVER:
        case BACKGROUND_HOVER_GROUP:
        case SEARCH_OK_HOVER:
          return new JBColor(0x00e0b780, 0x00917651);
        case BACKGROUND_INACTIVE:
          return shadow(ColorType.BACKGROUND);
        case BACKGROUND_HOVER_INACTIVE:
        case BACKGROUND_HOVER_INACTIVE_GROUP:
          return shadow(ColorType.BACKGROUND_HOVER);
        case SEARCH_OK_INACTIVE:
          return shadow(ColorType.SEARCH_OK);
        case SEARCH_OK_HOVER_INACTIVE:
          return shadow(ColorType.SEARCH_OK_HOVER);
        case SEARCH_FAIL:
          return new JBColor(0x00c2a37a, 0x00695843);
        case SEARCH_FAIL_HOVER:
        case SEARCH_FAIL_HOVER_GROUP:
          return new JBColor(0x0099846a, 0x00574d42);
        case SEARCH_FAIL_INACTIVE:
          return shadow(ColorType.SEARCH_FAIL);
        case SEARCH_FAIL_HOVER_INACTIVE:
        case SEARCH_FAIL_HOVER_INACTIVE_GROUP:
          return shadow(ColorType.SEARCH_FAIL_HOVER);
        default:
          return colorize(ColorType.BACKGROUND);
      }
    }
  }
}
