// Stand-in for the host IDE's API.
package org.jetbrains.concurrency;

public interface Promise<T> {
  /**
   * Waits for the promise to settle: its result, or a java.util.concurrent.ExecutionException
   * holding its error.
   */
  T blockingGet(int timeoutMillis) throws Exception;
}
