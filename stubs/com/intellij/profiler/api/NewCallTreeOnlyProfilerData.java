// Stand-in for the host IDE's API.
package com.intellij.profiler.api;

import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.ui.NativeCallStackElementRenderer;

/**
 * Call trees, with the renderer that draws their nodes.
 */
public final class NewCallTreeOnlyProfilerData {
  private final DummyCallTreeBuilder<BaseCallStackElement> myBuilder;
  private final NativeCallStackElementRenderer myRenderer;

  public NewCallTreeOnlyProfilerData(DummyCallTreeBuilder<BaseCallStackElement> builder, NativeCallStackElementRenderer renderer) {
    myBuilder = builder;
    myRenderer = renderer;
  }

  public DummyCallTreeBuilder<BaseCallStackElement> getBuilder() {
    return myBuilder;
  }

  public NativeCallStackElementRenderer getRenderer() {
    return myRenderer;
  }
}
