// Stand-in for the host IDE's API.
package com.intellij.openapi.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Application {
  private final ExecutorService myPool = Executors.newCachedThreadPool();

  /**
   * Returns nothing here; the platform returns a Future.
   */
  public void executeOnPooledThread(Runnable action) {
    myPool.execute(action);
  }
}
