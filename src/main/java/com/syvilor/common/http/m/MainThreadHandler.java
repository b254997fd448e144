/*
 * A single, lazily created Handler bound to the main looper, so anything posted to it runs on the
 * main thread.
 */
package com.syvilor.common.http.m;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {

  private volatile static MainThreadHandler instance;

  private MainThreadHandler() {
    super(Looper.getMainLooper());
  }

  public static MainThreadHandler getInstance() {
    // Double-checked locking; volatile makes sure other threads see a fully built instance.
    if (instance == null) {
      synchronized (MainThreadHandler.class) {
        if (instance == null) {
          instance = new MainThreadHandler();
        }
      }
    }
    return instance;
  }
}
