package com.lantanix.flipworld.androidfull;

import android.content.Context;
import android.util.Log;

/**
 * Default uncaught-exception handler: logs the crash and hands it on to the handler that was there
 * before.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public UnCaughtException(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("UnCaughtException", "crash in thread " + thread.getName(), e);
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
