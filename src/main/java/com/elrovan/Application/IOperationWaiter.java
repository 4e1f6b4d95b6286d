package com.elrovan.Application;

import com.elrovan.Utils.CancellationToken;

/**
 * A "please wait" indicator for a long operation. Init runs once, on the FX thread.
 */
public interface IOperationWaiter {
    void Init() throws Exception;

    boolean IsStarted();

    /**
     * A null token means the operation cannot be cancelled.
     */
    void Start(CancellationToken cToken);

    void Stop();

    void SetMessage(String message);
}
