// Stand-in for the host IDE's API.
package com.intellij.util.concurrency;

import com.intellij.openapi.progress.ProcessCanceledException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts down the given number of times; waiters pass once each down is matched by an up().
 */
public final class Semaphore {
  private final CountDownLatch myLatch;

  public Semaphore(int downs) {
    myLatch = new CountDownLatch(downs);
  }

  public void up() {
    myLatch.countDown();
  }

  /**
   * Waits at most the given time; true when the semaphore is up.
   */
  public boolean waitFor(long millis) {
    try {
      return myLatch.await(millis, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      throw new ProcessCanceledException();
    }
  }
}
