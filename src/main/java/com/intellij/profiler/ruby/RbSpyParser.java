/*
 * Parses JSON lines of rbspy-style samples into call stacks and hands each sample to the call tree
 * builder with weight 1. consumeLine turns each entry of the "trace" array into a stack element
 * and reverses the list; computeThreadInfo derives the thread from "pid" and "thread_id". Frames
 * and threads are cached in weak-value maps keyed by their text, so repeated samples reuse the
 * same objects, and strings are interned across frames.
 */
package com.intellij.profiler.ruby;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profiler.DummyCallTreeBuilder;
import com.intellij.profiler.LineByLineParser;
import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.model.NativeThread;
import com.intellij.profiler.model.NoThreadInfoInProfilerData;
import com.intellij.profiler.model.ThreadInfo;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Interner;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RbSpyParser extends LineByLineParser {
  private static final Logger LOG = Logger.getInstance(RbSpyParser.class);
  @NotNull private static final String C_FUNCTION = "<c function>";
  /**
   * One shared element serves every plain "<c function>" frame, so those frames never go through
   * the frame cache.
   */
  @NotNull private static final CFunctionStackElement C_FUNCTION_STACK_ELEMENT = new CFunctionStackElement(C_FUNCTION);
  @NotNull private static final String C_FUNCTION_MARKER = "[c function]";
  @NotNull private static final String TRACE = "trace";

  @NotNull private final DummyCallTreeBuilder<BaseCallStackElement> myBuilder;
  @Nullable private final Project myProject;

  /**
   * Keys are either a marked C function name or "name:relative_path:lineno"; weak values let
   * entries go once nothing else holds the element.
   */
  private final Map<String, BaseCallStackElement> myFramesInterner = ContainerUtil.createWeakValueMap();
  private final Map<String, ThreadInfo> myThreadsInterner = ContainerUtil.createWeakValueMap();
  private final Interner<String> myStringInterner = Interner.createStringInterner();

  public RbSpyParser(@NotNull DummyCallTreeBuilder<BaseCallStackElement> builder, @Nullable Project project) {
    myBuilder = builder;
    myProject = project;
  }

  @Override
  public void consumeLine(@Nullable String line) {
    if (line == null) return;
    // Only lines beginning with "{" reach the JSON parser; any other line is skipped.
    if (!line.startsWith("{")) return;

    List<BaseCallStackElement> stackElements = new LinkedList<>();

    JsonObject jsonObject = JsonParser.parseString(line).getAsJsonObject();
    // An object with no trace adds no stack at all.
    if (!jsonObject.has(TRACE)) return;

    JsonArray traceArray = jsonObject.get(TRACE).getAsJsonArray();

    for (JsonElement element : traceArray) {
      assert element instanceof JsonObject;
      JsonObject elementObject = (JsonObject)element;
      String nameElement = StringUtil.notNullize(getField(elementObject, "name"), "Unknown name");

      if (C_FUNCTION.equals(nameElement)) {
        stackElements.add(C_FUNCTION_STACK_ELEMENT);
      } else if (nameElement.contains(C_FUNCTION_MARKER)) {
        // Each distinct name carrying the marker gets its own cached element keyed by the full
        // name.
        stackElements.add(myFramesInterner.computeIfAbsent(nameElement, CFunctionStackElement::new));
      } else {
        String relativePathElement = getField(elementObject, "relative_path");
        assert relativePathElement != null;
        String absolutePathElement = getField(elementObject, "absolute_path");
        // samples that pass through the profiler's own pid logger script are skipped entirely
        if (absolutePathElement != null && absolutePathElement.endsWith("rubymine_profiler_pid_logger.rb")) return;
        // A missing lineno becomes "0"; an unparseable one leaves lineNumber at 0 while the raw
        // text still goes into the frame key.
        String linenoElement = ObjectUtils.coalesce(getField(elementObject, "lineno"), "0");
        int lineNumber = 0;
        try {
          lineNumber = Integer.parseInt(linenoElement);
        } catch (NumberFormatException e) {
          LOG.debug("Error parsing line number ", linenoElement);
        }
        String frameKey = String.join(":", nameElement, relativePathElement, linenoElement);
        // The lambda below needs an effectively final copy of the parsed number.
        int finalLineNumber = lineNumber;
        stackElements.add(myFramesInterner.computeIfAbsent(frameKey,
                                                           it -> new RbSpyCallStackElement(
                                                             nameElement, relativePathElement, absolutePathElement, finalLineNumber, myProject, myStringInterner)));
      }
    }
    // The list is reversed, so the builder gets the frames in the opposite order to the trace
    // array.
    myBuilder.addStack(computeThreadInfo(jsonObject), ContainerUtil.reverse(stackElements), 1);
  }

  @NotNull
  private ThreadInfo computeThreadInfo(@NotNull JsonObject jsonObject) {
    JsonElement pidElement = jsonObject.get("pid");
    JsonElement tidElement = jsonObject.get("thread_id");
    // The thread is still built from whichever of the two fields is present.
    if (tidElement == null && pidElement == null) {
      // if the log contains traces from several Ruby processes without pids/threads there is no way to distinguish them
      return NoThreadInfoInProfilerData.INSTANCE;
    }

    // For example, pid 42 yields "pid=42".
    String pidString = pidElement == null ? null : "pid=" + pidElement.getAsString();
    String tidString = tidElement == null ? null : tidElement.getAsString();
    if (tidString != null) {
      try {
        // A numeric id is shown in hex, so 255 becomes "tid=0xff"; a non-numeric id such as "main"
        // falls through to "tid=main".
        long tid = Long.parseLong(tidString);
        tidString = "tid=0x" + Long.toHexString(tid);
      } catch (NumberFormatException nfe) {
        LOG.debug("Error parsing long thread id: ", tidString);
        tidString = "tid=" + tidString;
      }
    }

    // With both present the name is "pid=42, tid=0xff"; with only one, that part alone is used.
    String rubyThreadName = pidString == null ? tidString : tidString == null ? pidString : String.join(", ", pidString, tidString);
    // The same string is passed as both constructor arguments, and equal names share one cached
    // thread.
    return myThreadsInterner.computeIfAbsent(rubyThreadName, it -> new NativeThread(it,it));
  }

  @Nullable
  private static String getField(@NotNull JsonObject jsonObject, @NotNull String fieldName) {
    JsonElement element = jsonObject.get(fieldName);
    // An explicit JSON null is treated the same as a missing field.
    if (element == null || element.isJsonNull()) return null;
    return element.getAsString();
  }

  /**
   * A frame with no source location, identified only by its name.
   */
  static class CFunctionStackElement extends BaseCallStackElement {
    @NotNull private final String myName;

    CFunctionStackElement(@NotNull String name) {
      myName = name;
    }

    @Override
    public @NotNull String fullName() {
      return myName;
    }
  }
}
