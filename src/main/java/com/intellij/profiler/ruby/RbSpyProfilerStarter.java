/*
 * Decides whether rbspy can profile a run. It is offered in every project through one shared
 * instance, but it accepts only Ruby run configurations whose SDK is both MRI and local.
 */
package com.intellij.profiler.ruby;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.profiler.api.configurations.ProfilerStarter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RbSpyProfilerStarter implements ProfilerStarter {

  /**
   * The private constructor makes this the only instance.
   */
  @NotNull
  public static final RbSpyProfilerStarter RB_SPY_STARTER = new RbSpyProfilerStarter();

  private RbSpyProfilerStarter() {
  }

  @Override
  public boolean isApplicable(@NotNull Project project) {
    return true;
  }

  @Override
  public boolean canRun(@NotNull RunProfile profile) {
    // Any other kind of run profile is refused.
    if (profile instanceof AbstractRubyRunConfiguration) {
      AbstractRubyRunConfiguration configuration = (AbstractRubyRunConfiguration)profile;
      Sdk sdk = configuration.getSdk();
      // Both tests must pass, so a remote MRI SDK or a local SDK that is not MRI is refused.
      return RubySdkUtil.isMRISdk(sdk) && sdk.getSdkType().isLocalSdk(sdk);
    }
    return false;
  }
}
