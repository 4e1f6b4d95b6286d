/*
 * Shows a modal, transparent busy window over the application while a long operation runs, with an
 * optional cancel control tied to a CancellationToken. Init loads the FXML with this object as
 * controller and must run before any other call; Start and Stop then bracket each operation. Start
 * shows the stage at once at zero opacity and schedules a timer task that, after 200 ms, posts to
 * the FX thread to raise the opacity to 1, so short operations never flash the window. If the main
 * stage is minimized, showing waits on an iconified listener instead. Stop cancels the timer,
 * removes that listener and hides the stage.
 */
package com.elrovan.Application.OperationWaiter;

import com.elrovan.Application.IOperationWaiter;
import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Utils.CancellationToken;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;

public class TFXOperationWaiter implements IOperationWaiter {
    protected Stage mStage ;


    @FXML
    protected Label mMessage = null;
    @FXML
    protected Label mTitle = null;
    @FXML
    protected ProgressIndicator mProgressIndicator = null;
    @FXML
    protected Button mCancelButton = null;
    @FXML
    protected VBox mMainDiv;

    /**
     * Set only when the deferred show found the main stage minimized; Stop uses it to detach from
     * the main stage's iconified property.
     */
    protected ChangeListener<? super Boolean> mIconifiedListener = null;
    /**
     * True between Start and Stop; the timer task and the iconified listener both check it, so a
     * Stop that comes first cancels the pending show.
     */
    protected boolean mIsRunning = false;
    /**
     * Text from SetMessage kept while the stage is hidden, applied just before the deferred show
     * and cleared by Stop.
     */
    protected String mDelayedMessage = null;
    protected CancellationToken mCancellationToken = null;

    /**
     * A new timer is created on each Start; Stop cancels and drops it so its background thread is
     * released.
     */
    protected Timer mTimer = null;

    @Override
    public void Init() throws Exception {
        mStage = new Stage();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("OperationWaiter.fxml"));
        fxmlLoader.setController(this);
        Parent root = fxmlLoader.load();

        mStage.setScene(new Scene(root));
        TFXApplicationContext.GetInstance().SetSceneStyles(mStage.getScene(), "OperationWaiter");

        mStage.getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
        mStage.setOnCloseRequest(event -> processCloseAction(event));
        mStage.setTitle("Waiting...");
        mStage.initStyle(StageStyle.TRANSPARENT);
        mStage.getScene().setFill(Color.TRANSPARENT);
        mStage.initModality(Modality.APPLICATION_MODAL);

        // Lets the content area grow but not shrink back: a width going from 300 to 420 sets the
        // min width to 420, and a later shorter message does not lower it, so the window does not
        // jump narrower as messages change.
        mMainDiv.widthProperty().addListener((observable, oldValue, newValue) -> {
            LogManager.getLogger(TFXOperationWaiter.class).info("mMainDiv widthProperty oldValue ["
                    + oldValue + "] newValue [" + newValue + "] " + mMainDiv.getWidth());
            if (newValue.doubleValue() > oldValue.doubleValue())
                mMainDiv.setMinWidth(newValue.doubleValue());
        });
    }


    /**
     * A close request is treated as a cancel and consumed when there is a token, so the window
     * stays open showing the cancelling state; without a token the close goes ahead.
     */
    protected void processCloseAction(WindowEvent event) {
        if (mCancellationToken != null) {
            mCancellationToken.cancel();
            mMessage.setText("Cancelling...");
            mCancelButton.setVisible(false);
            event.consume();
        }
    }

    /**
     * Bound from the FXML; Start makes the button visible only when it got a token, and the button
     * hides itself after one press.
     */
    @FXML
    protected void processCancelButtonAction(ActionEvent event) {
        if (mCancellationToken != null) {
            mCancellationToken.cancel();
        }
        mMessage.setText("Cancelling...");
        mCancelButton.setVisible(false);
    }

    @Override
    public boolean IsStarted() {
        return mIsRunning;
    }

    /**
     * Calls made while already running are ignored, so the first token stays in force.
     */
    @Override
    public void Start(CancellationToken cToken) {
        if (mIsRunning)
            return;
        LogManager.getLogger(TFXOperationWaiter.class).info("Start Begin");

        mTitle.setText("");
        mStage.setTitle("");
        mMessage.setText("Please wait...");
        mCancellationToken = cToken;
        mCancelButton.setVisible(mCancellationToken != null);
        // With a main stage, the waiter covers its bounds exactly; otherwise it is centred in the
        // primary screen's visible area, e.g. 1920 by 1040 bounds and a 400 by 200 stage give x
        // 760 and y 420.
        mStage.centerOnScreen();
        if (TFXApplicationContext.GetInstance().GetMainStage() != null) {
            mStage.setX(TFXApplicationContext.GetInstance().GetMainStage().getX());
            mStage.setY(TFXApplicationContext.GetInstance().GetMainStage().getY());
            mStage.setWidth(TFXApplicationContext.GetInstance().GetMainStage().getWidth());
            mStage.setHeight(TFXApplicationContext.GetInstance().GetMainStage().getHeight());
        } else {
            Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
            mStage.setX((bounds.getWidth() - mStage.getWidth()) / 2);
            mStage.setY((bounds.getHeight() - mStage.getHeight()) / 2);
        }
        LogManager.getLogger(TFXOperationWaiter.class).info("Start Begin before show");
        // After a short delay make the waiter visible; if the main stage is iconified, wait until it is restored
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogManager.getLogger(TFXOperationWaiter.class).info("Start");
                // Runs on the timer thread, so all stage work is posted to the FX thread, and the
                // running flag is checked again there because Stop may have run in between.
                if (mIsRunning)
                    Platform.runLater(() -> {
                            if (!mIsRunning)
                                return;
                            if (TFXApplicationContext.GetInstance().GetMainStage() != null
                                    && TFXApplicationContext.GetInstance().GetMainStage().isIconified()) {
                                // Waits until the main stage is restored (newValue false), then
                                // either shows the stage or, if it is already shown at zero
                                // opacity, raises the opacity.
                                mIconifiedListener = (observable, oldValue, newValue) -> {
                                    if ((!newValue) && mIsRunning) {
                                        if (!mStage.isShowing()) {
                                            if (mDelayedMessage != null)
                                                showMessage(mDelayedMessage);
                                            mStage.show();
                                        } else {
                                            if (mStage.getOpacity() < 1)
                                                mStage.setOpacity(1);
                                        }
                                    }
                            };
                            TFXApplicationContext.GetInstance().GetMainStage().iconifiedProperty().addListener(mIconifiedListener);
                        } else {
                            if (!mStage.isShowing()) {
                                if (mDelayedMessage != null)
                                    showMessage(mDelayedMessage);
                                mStage.show();
                            } else {
                                if (mStage.getOpacity() < 1)
                                    mStage.setOpacity(1);
                            }
                        }

                    });
            }
        }, 200);

        // Set after scheduling; the task runs 200 ms later and sees true unless Stop has run.
        // Showing now at zero opacity sends SetMessage and SetTitle down their posted path while
        // the window stays invisible until the task raises the opacity.
        mIsRunning = true;
        if (TFXApplicationContext.GetInstance().GetMainStage() == null
                || !TFXApplicationContext.GetInstance().GetMainStage().isIconified()) {
            mStage.setOpacity(0);
            mStage.show();
        }
        LogManager.getLogger(TFXOperationWaiter.class).info("Start Begin after show");
    }

    /**
     * Each step checks its own state (timer, listener, showing stage), so this also works when
     * Start was never called. The listener is removed from the main stage it was added to.
     */
    @Override
    public void Stop() {
        LogManager.getLogger(TFXOperationWaiter.class).info("Stop");

        mIsRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mIconifiedListener != null) {
            TFXApplicationContext.GetInstance().GetMainStage().iconifiedProperty().removeListener(mIconifiedListener);
            mIconifiedListener = null;
        }
        if (mStage.isShowing())
            mStage.hide();
        mCancellationToken = null;
        mDelayedMessage = null;
    }

    @Override
    public void SetMessage(String message) {
        // While hidden, the text is kept and applied when the stage is first shown; Stop drops it.
        // While showing, it is posted to the FX thread.
        if (mStage.isShowing()) {
            Platform.runLater(() -> showMessage(message));
        } else {
            mDelayedMessage = message;
        }
    }

    /**
     * Unlike SetMessage, a title set while the stage is hidden is dropped, not kept; Start clears
     * the title on each run.
     */
    public void SetTitle(String title) {
        if (mStage.isShowing()) {
            Platform.runLater(() -> {
                mTitle.setText(title);
                mStage.setTitle(title);
            });
        }
    }

    /**
     * Applying CSS and laying out right away updates the widths of the label and mMainDiv at once
     * rather than on the next pulse, so the logged widths and the min-width listener see the new
     * text.
     */
    private void showMessage(String message) {
        LogManager.getLogger(TFXOperationWaiter.class).info("mMessage.getWidth() before ["
                + mMessage.getWidth() + "]");
        mMessage.setText(message);
        mMainDiv.applyCss();
        mMainDiv.layout();
        LogManager.getLogger(TFXOperationWaiter.class).info("mMessage.getWidth() ["
                + mMessage.getWidth() + "] [" + message + "]");
    }


}
