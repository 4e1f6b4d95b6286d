package com.elrovan.Utils;

@FunctionalInterface
public interface ICancelListener {
    /**
     * Runs on the thread that cancelled the token.
     */
    void NotifyCancelled();
}
