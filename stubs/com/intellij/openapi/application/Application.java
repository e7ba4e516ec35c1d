// Stand-in for the host IDE's API.
package com.intellij.openapi.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Application {
  private final ExecutorService myPool = Executors.newCachedThreadPool();

  public Future<?> executeOnPooledThread(Runnable action) {
    return myPool.submit(action);
  }
}
