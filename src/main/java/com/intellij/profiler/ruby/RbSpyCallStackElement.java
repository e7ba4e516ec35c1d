package com.intellij.profiler.ruby;

import com.intellij.openapi.project.Project;
import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Interner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One frame of an rbspy sample: a Ruby method at a line of a file.
 */
public class RbSpyCallStackElement extends BaseCallStackElement {
  @NotNull private final String myMethodName;
  @NotNull private final String myRelativePath;
  private final int myLineNo;
  private final boolean myInProject;

  public RbSpyCallStackElement(@NotNull String methodName, @NotNull String relativePath, @Nullable String absolutePath, int lineNo,
                               @Nullable Project project, @NotNull Interner<String> interner) {
    // Interned since the same names and paths recur across many samples.
    myMethodName = interner.intern(methodName);
    myRelativePath = interner.intern(relativePath);
    myLineNo = lineNo;
    String basePath = project == null ? null : project.getBasePath();
    // Decided once, here. It is false when the absolute path or the project's base path is null.
    // Path.startsWith compares whole name elements, so "/project2/a.rb" is not under "/project".
    // Only the frame's path is normalized, so "/project/lib/../a.rb" counts as in the project.
    myInProject = absolutePath != null && basePath != null && Paths.get(absolutePath).normalize().startsWith(Paths.get(basePath));
  }

  @NotNull
  public String getMethodName() {
    return myMethodName;
  }

  public int getLineNo() {
    return myLineNo;
  }

  /**
   * The parts of the relative path, innermost first: "a/b/c" gives "c", "b", "a".
   */
  @NotNull
  public List<String> getElementPathParts() {
    List<String> parts = new ArrayList<>();
    // Splits on either kind of slash. Empty parts from leading or doubled separators are dropped,
    // so "/a//b" gives "b", "a".
    for (String part : myRelativePath.split("[/\\\\]")) {
      if (!part.isEmpty()) parts.add(part);
    }
    return ContainerUtil.reverse(parts);
  }

  /**
   * Whether the frame's file lies under the project's base path.
   */
  public boolean isInProject() {
    return myInProject;
  }

  @NotNull
  @Override
  public String fullName() {
    return myMethodName + " " + myRelativePath + ":" + myLineNo;
  }
}
