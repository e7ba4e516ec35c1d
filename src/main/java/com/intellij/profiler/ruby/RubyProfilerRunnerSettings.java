/*
 * Runner settings with nothing to persist: reading and writing ignore the given element, so saved
 * configurations carry no data for this runner.
 */
package com.intellij.profiler.ruby;

import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;

/**
 * Empty container for runner settings.
 */
final class RubyProfilerRunnerSettings implements RunnerSettings {
  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // no op
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    // no op
  }
}
