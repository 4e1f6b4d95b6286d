package com.elrovan.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries a cancel request from the user's side to a running operation, across threads.
 */
public class CancellationToken {
    public void cancel() {
        mIsCancelled = true;
        for (ICancelListener listener : mListeners) {
            listener.NotifyCancelled();
        }
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    public void reset() {
        mIsCancelled = false;
    }

    public void addListener(ICancelListener listener) {
        mListeners.add(listener);
    }

    /**
     * A null listener is ignored.
     */
    public void removeListener(ICancelListener listener) {
        mListeners.remove(listener);
    }

    private volatile boolean mIsCancelled = false;
    private final List<ICancelListener> mListeners = new CopyOnWriteArrayList<>();
}
