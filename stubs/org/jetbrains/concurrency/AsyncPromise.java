// Stand-in for the host IDE's API.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public void setResult(T result) {
    myFuture.complete(result);
  }

  public void setError(Throwable error) {
    myFuture.completeExceptionally(error);
  }

  /**
   * The result, or null while it is unset or when the promise failed.
   */
  public T get() {
    return myFuture.exceptionally(error -> null).getNow(null);
  }

  @Override
  public T blockingGet(int timeoutMillis) throws Exception {
    return myFuture.get(timeoutMillis, TimeUnit.MILLISECONDS);
  }
}
