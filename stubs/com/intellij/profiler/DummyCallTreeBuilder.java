// Stand-in for the host IDE's API.
package com.intellij.profiler;

import com.intellij.profiler.api.BaseCallStackElement;
import com.intellij.profiler.model.ThreadInfo;
import com.intellij.profiler.ui.grouping.ProfilerNodesGrouper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A call tree per thread, with the summed weight of the samples through each node.
 */
public final class DummyCallTreeBuilder<T extends BaseCallStackElement> {
  private final List<ProfilerNodesGrouper> myGroupers;
  private final Map<ThreadInfo, Node> myTrees = new LinkedHashMap<>();

  public DummyCallTreeBuilder(List<ProfilerNodesGrouper> groupers) {
    myGroupers = groupers;
  }

  /**
   * Adds a sample, outermost frame first. A run of consecutive frames that a grouper puts in one
   * group makes one node, whose element is named after the group.
   */
  public synchronized void addStack(ThreadInfo thread, List<? extends T> stack, long weight) {
    Node node = myTrees.computeIfAbsent(thread, it -> new Node(null));
    node.myWeight += weight;
    String previousGroup = null;
    for (T frame : stack) {
      String group = getGroup(frame);
      if (group == null || !group.equals(previousGroup)) {
        node = node.myChildren.computeIfAbsent(group == null ? frame : group, it -> new Node(group == null ? frame : groupElement(group)));
        node.myWeight += weight;
      }
      previousGroup = group;
    }
  }

  private static BaseCallStackElement groupElement(String group) {
    return new BaseCallStackElement() {
      @Override
      public String fullName() {
        return group;
      }
    };
  }

  private String getGroup(T frame) {
    for (ProfilerNodesGrouper grouper : myGroupers) {
      String group = grouper.getGroup(frame);
      if (group != null) return group;
    }
    return null;
  }

  /**
   * Each thread's root node, in the order the threads were first seen.
   */
  public synchronized Map<ThreadInfo, Node> getTrees() {
    return myTrees;
  }

  public static final class Node {
    private final BaseCallStackElement myElement;
    private final Map<Object, Node> myChildren = new LinkedHashMap<>();
    private long myWeight;

    private Node(BaseCallStackElement element) {
      myElement = element;
    }

    /**
     * The frame or the group, or null for a thread's root.
     */
    public BaseCallStackElement getElement() {
      return myElement;
    }

    public long getWeight() {
      return myWeight;
    }

    public Collection<Node> getChildren() {
      return myChildren.values();
    }
  }
}
