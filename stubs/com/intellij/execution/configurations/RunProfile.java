// Stand-in for the host IDE's API.
package com.intellij.execution.configurations;

public interface RunProfile {
}
