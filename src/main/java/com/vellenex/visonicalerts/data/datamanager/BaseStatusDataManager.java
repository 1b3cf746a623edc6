/*
 * Subclasses call dispatchStartedLoading before their work and dispatchFinishedLoading when it
 * ends. The result and code are stored on the main thread just before the callbacks run, so a
 * callback reads the outcome through getResult() and getCode(). The result kept while nobody
 * listens is replayed through addCallbacks.
 */
package com.vellenex.visonicalerts.data.datamanager;

import android.os.Handler;
import android.os.Looper;

import com.vellenex.visonicalerts.data.DataLoadingSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks and the last result with its HTTP status, and tells the callbacks on the main
 * thread. A result that finishes while no callbacks are added is kept for the next ones added.
 */
public abstract class BaseStatusDataManager implements DataLoadingSubject {

    public enum Result {
        OK,
        HTTP_PROBLEM,
        NETWORK_PROBLEM,
        HOST_NOT_ACCESSIBLE
    }

    private final List<DataLoadingCallbacks> mCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Result mResult;
    private int mCode;
    /**
     * Set by a finish that found no callbacks. Only the first callbacks added afterwards get the
     * replay, because addCallbacks clears the flag at once.
     */
    private boolean mIsFinishedUnseen;

    @Override
    public void addCallbacks(DataLoadingCallbacks callbacks) {
        mCallbacks.add(callbacks);
        if (mIsFinishedUnseen) {
            mIsFinishedUnseen = false;
            callbacks.dataFinishedLoading();
        }
    }

    @Override
    public void removeCallbacks(DataLoadingCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    public Result getResult() {
        // Null until the first load has finished.
        return mResult;
    }

    public int getCode() {
        // Stays 0 when no HTTP status was received, for example when the connection failed.
        return mCode;
    }

    /**
     * Called on the main thread.
     */
    protected void dispatchStartedLoading() {
        // Loops over a copy, so a callback can remove itself during the loop without a
        // ConcurrentModificationException.
        for (DataLoadingCallbacks callbacks : new ArrayList<>(mCallbacks)) {
            callbacks.dataStartedLoading();
        }
    }

    /**
     * May be called from any thread.
     */
    protected void dispatchFinishedLoading(final Result result, final int code) {
        mMainHandler.post(() -> {
            mResult = result;
            mCode = code;
            // Computed before the loop, so callbacks that remove themselves inside the loop don't
            // make the result count as unseen.
            mIsFinishedUnseen = mCallbacks.isEmpty();
            for (DataLoadingCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                callbacks.dataFinishedLoading();
            }
        });
    }
}
