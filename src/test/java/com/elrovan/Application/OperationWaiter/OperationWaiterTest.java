/*
 * Exercises the default and rotated-image operation waiters through TGlobalOperationWaiter on a
 * real FX stage that is started once for the class. Each test starts a waiter, finds its
 * transparent, fully opaque overlay stage, checks its placement and controls, and stops it. After
 * every test the waiter is stopped and VisualInit runs again with the main stage. That way the
 * next test begins with the main stage registered and the waiter class set back by VisualInit.
 */
package com.elrovan.Application.OperationWaiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Application.TGlobalOperationWaiter;
import com.elrovan.Controls.ResizableImageView;
import com.elrovan.FxTestSupport;
import com.elrovan.Utils.CancellationToken;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OperationWaiterTest {
    static Stage sMainStage;

    @BeforeAll
    static void start() throws Exception {
        sMainStage = FxTestSupport.StartApp();
    }

    @AfterEach
    void restoreDefaultWaiter() throws Exception {
        TGlobalOperationWaiter.Stop();
        FxTestSupport.OnFx(() -> {
            TFXApplicationContext.VisualInit(sMainStage);
            return null;
        });
    }

    /**
     * Waits for a stage that is both transparent-styled and at full opacity, so an overlay that is
     * still becoming visible does not match yet.
     */
    static Stage waitOverlay() throws Exception {
        return FxTestSupport.WaitWindow(s -> s.getStyle() == StageStyle.TRANSPARENT && s.getOpacity() == 1);
    }

    @Test
    void overlayShowsOverTheMainStageAndCancels() throws Exception {
        // The listener counts its NotifyCancelled calls, so the test can assert that one cancel
        // notifies exactly once.
        CancellationToken token = new CancellationToken();
        AtomicInteger cancelled = new AtomicInteger();
        token.addListener(cancelled::incrementAndGet);

        // Called from the test thread, so TGlobalOperationWaiter posts the call with
        // Platform.runLater and waitOverlay has to wait for the overlay.
        TGlobalOperationWaiter.Start(token);
        Stage overlay = waitOverlay();
        assertEquals(sMainStage.getX(), overlay.getX());
        assertEquals(sMainStage.getWidth(), overlay.getWidth());
        assertEquals(sMainStage.getHeight(), overlay.getHeight());
        Label message = (Label)overlay.getScene().lookup("#mMessage");
        Button cancel = (Button)overlay.getScene().lookup("#mCancelButton");
        assertTrue(cancel.isVisible());

        // The operation's own thread reports its progress.
        Thread worker = new Thread(() -> TGlobalOperationWaiter.SetMessage("Loading records"));
        // join only ensures that SetMessage has posted its runLater; the label updates later on
        // the FX thread, hence the WaitUntil that follows.
        worker.start();
        worker.join();
        FxTestSupport.WaitUntil(() -> message.getText().equals("Loading records"));

        // The button is fired on the FX thread, and cancel runs its listeners on the calling
        // thread. So once OnFx returns, the token is already cancelled and the count is 1.
        FxTestSupport.OnFx(() -> {
            cancel.fire();
            return null;
        });
        assertTrue(token.isCancelled());
        assertEquals(1, cancelled.get());
        assertEquals("Cancelling...", message.getText());

        TGlobalOperationWaiter.Stop();
        FxTestSupport.WaitUntil(() -> !overlay.isShowing());

        // The same waiter instance is reused between starts, so the earlier overlay and cancel
        // button references still apply. A null token means no cancel, so the button is hidden.
        TGlobalOperationWaiter.Start(null);
        assertFalse(FxTestSupport.OnFx(() -> cancel.isVisible()));

        // Without a main stage the overlay is centred on the screen.
        TGlobalOperationWaiter.Stop();
        FxTestSupport.WaitUntil(() -> !overlay.isShowing());
        FxTestSupport.OnFx(() -> {
            // Clearing the main stage is what makes the next Start centre the overlay. The
            // AfterEach step registers the main stage again.
            TFXApplicationContext.GetInstance().SetMainStage(null);
            return null;
        });
        TGlobalOperationWaiter.Start(null);
        FxTestSupport.WaitUntil(() -> overlay.isShowing() && overlay.getOpacity() == 1);
        double screenWidth = FxTestSupport.OnFx(() -> Screen.getPrimary().getVisualBounds().getWidth());
        // Allows one pixel of rounding. For a 1920-wide screen and a 400-wide overlay, the
        // expected x is 760.
        assertEquals((screenWidth - overlay.getWidth()) / 2, overlay.getX(), 1);
    }

    @Test
    void rotatedImageTurnsWhileStarted() throws Exception {
        FxTestSupport.OnFx(() -> {
            // Registers the rotated-image class; the next Start builds a new waiter of that class,
            // since registering a class drops the old instance.
            TFXApplicationContext.VisualInit(sMainStage, TRotatedImageOperationWaiter.class);
            return null;
        });
        TGlobalOperationWaiter.Start(new CancellationToken());
        Stage overlay = waitOverlay();
        ResizableImageView wrapper = (ResizableImageView)overlay.getScene().lookup("#mProgressImageWrapper");
        // The image comes from the application's css/OperationWaiter.css.
        assertTrue(FxTestSupport.OnFx(() -> wrapper.getImageView().getImage().getUrl()).endsWith("/app/icon.png"));
        // Two reads of the rotation 300 ms apart must differ, which shows the image is turning
        // while the overlay is started.
        double angle = wrapper.getImageView().getRotate();
        Thread.sleep(300);
        assertNotEquals(angle, FxTestSupport.OnFx(() -> wrapper.getImageView().getRotate()));

        TGlobalOperationWaiter.Stop();
        FxTestSupport.WaitUntil(() -> !overlay.isShowing());
        // After Stop, two reads 200 ms apart must match, which shows the rotation has stopped.
        angle = FxTestSupport.OnFx(() -> wrapper.getImageView().getRotate());
        Thread.sleep(200);
        assertEquals(angle, FxTestSupport.OnFx(() -> wrapper.getImageView().getRotate()));
    }
}
