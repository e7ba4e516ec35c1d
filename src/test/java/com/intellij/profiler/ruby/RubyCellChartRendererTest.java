package com.intellij.profiler.ruby;

import com.intellij.openapi.project.Project;
import com.intellij.profiler.ui.flamechart.ColorType;
import com.intellij.profiler.ui.flamechart.FlameChartColorScheme;
import com.intellij.profiler.ui.flamechart.FlameChartColors;
import com.intellij.util.containers.Interner;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class RubyCellChartRendererTest {
  private static final RubyCellChartRenderer RENDERER = RubyCellChartRenderer.INSTANCE;
  private static final Project PROJECT = () -> "/project";

  @Test
  void labelKeepsTheLongestTrailingPathThatFits() {
    RbSpyCallStackElement frame = frame("meth", "long/dir/name/b/c", "/gems/c");
    // At width 30 the full 25-character label fits.
    assertEquals("meth long/dir/name/b/c:12", label(frame, 30));
    // At 18 the path keeps only its trailing parts behind "...", which gives 15 characters;
    // keeping "name" as well would need 20.
    assertEquals("meth .../b/c:12", label(frame, 18));
    // At 12 even "meth .../c:12", at 13 characters, is too wide, so only the method name is left.
    assertEquals("meth", label(frame, 12));
    // At 4 even the method name is cut and ends in an ellipsis.
    assertEquals("me\u2026", label(frame, 4));
  }

  @Test
  void colourSchemeFollowsTheKindOfFrame() {
    // C-function frames use the default scheme and in-project frames the JAVA scheme.
    assertSame(FlameChartColors.DEFAULT.INSTANCE, RENDERER.getColorScheme(new RbSpyParser.CFunctionStackElement("<c function>")));
    assertSame(FlameChartColors.JAVA.INSTANCE, RENDERER.getColorScheme(frame("run", "app.rb", "/project/app.rb")));
    FlameChartColorScheme gem = RENDERER.getColorScheme(frame("parse", "json.rb", "/gems/json.rb"));
    assertEquals("GemFrameChartColorScheme", gem.getClass().getSimpleName());
    // Frames outside the project get a gem scheme whose inactive search-hit hover colour equals
    // its inactive hover colour.
    assertEquals(gem.colorize(ColorType.BACKGROUND_HOVER_INACTIVE), gem.colorize(ColorType.SEARCH_OK_HOVER_INACTIVE));
  }

  private static RbSpyCallStackElement frame(String name, String relativePath, String absolutePath) {
    return new RbSpyCallStackElement(name, relativePath, absolutePath, 12, PROJECT, Interner.createStringInterner());
  }

  private static String label(RbSpyCallStackElement frame, int width) {
    FontMetrics oneUnitPerCharacter = new FontMetrics(null) {
      @Override
      public int stringWidth(String text) {
        return text.length();
      }
    };
    // The node's area is a rectangle that is width units wide and 1 high.
    return RENDERER.fillTextInsideNode(frame, new Rectangle(width, 1), oneUnitPerCharacter);
  }
}
