package com.elrovan.Application;

import com.elrovan.Utils.CancellationToken;

import javafx.application.Platform;

/**
 * The application's one operation waiter. VisualInit registers its class; the waiter is created
 * and initialised on first Start, and every call reaches it on the FX thread, so the operation's
 * own thread may call them.
 */
public class TGlobalOperationWaiter {
    public static void SetOperatinWaiterClass(Class operationWaiterClass) {
        mOperationWaiterClass = operationWaiterClass;
        // A new class takes effect with the next Start.
        mOperationWaiter = null;
    }

    public static void Start(CancellationToken cToken) {
        runOnFXThread(() -> getOperationWaiter().Start(cToken));
    }

    public static void SetMessage(String message) {
        runOnFXThread(() -> {
            if (mOperationWaiter != null) {
                mOperationWaiter.SetMessage(message);
            }
        });
    }

    public static void Stop() {
        runOnFXThread(() -> {
            if (mOperationWaiter != null) {
                mOperationWaiter.Stop();
            }
        });
    }

    protected static IOperationWaiter getOperationWaiter() {
        if (mOperationWaiter == null) {
            try {
                IOperationWaiter waiter = (IOperationWaiter)mOperationWaiterClass.getDeclaredConstructor().newInstance();
                waiter.Init();
                mOperationWaiter = waiter;
            } catch (Exception ex) {
                throw new RuntimeException("Operation waiter [" + mOperationWaiterClass + "] failed to start", ex);
            }
        }
        return mOperationWaiter;
    }

    protected static void runOnFXThread(Runnable action) {
        if (Platform.isFxApplicationThread()) {
            action.run();
        } else {
            Platform.runLater(action);
        }
    }

    protected static Class mOperationWaiterClass = null;
    protected static IOperationWaiter mOperationWaiter = null;
}
