// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.projectRoots.Sdk;

public abstract class AbstractRubyRunConfiguration implements RunProfile {
  public abstract Sdk getSdk();
}
