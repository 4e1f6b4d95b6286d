/*
 * Animates a rotating image inside the busy window while keeping the base class's show, message
 * and cancel behaviour. Init replaces the base setup entirely and loads
 * RotatedImageOperationWaiter.fxml. That FXML must still supply mMainDiv, mMessage, mTitle and
 * mCancelButton, because the inherited methods use them. Start and Stop wrap the base versions:
 * the rotation starts once the window is scheduled and stops after it is hidden.
 */
package com.elrovan.Application.OperationWaiter;

import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Controls.ResizableImageView;
import com.elrovan.Utils.CancellationToken;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class TRotatedImageOperationWaiter extends TFXOperationWaiter {
    @FXML
    protected ResizableImageView mProgressImageWrapper;


    protected RotateTransition mRotateTransition = null;


    @Override
    public void Init() throws Exception {
        mStage = new Stage();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("RotatedImageOperationWaiter.fxml"));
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

        mProgressImageWrapper.getImageView().getStyleClass().add("app-waiter-progress-img");
        // Turns 1800 degrees (five turns) over 12 seconds, then back the same way because of
        // auto-reverse, without end; EASE_BOTH makes each sweep speed up and slow down at its
        // ends.
        mRotateTransition = new RotateTransition(Duration.millis(12000), mProgressImageWrapper.getImageView());
        mRotateTransition.setCycleCount(RotateTransition.INDEFINITE);
        mRotateTransition.setInterpolator(Interpolator.EASE_BOTH);
        mRotateTransition.setByAngle(1800);
        mRotateTransition.setAutoReverse(true);

        // The base listener is not installed here; instead, whenever the width drops, the old
        // width becomes the minimum, so a change from 420 to 350 sets the min width to 420 and
        // pushes the layout back to it.
        mMainDiv.widthProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.doubleValue() < oldValue.doubleValue())
                mMainDiv.setMinWidth(oldValue.doubleValue());
        });
    }

    @Override
    public void Start(CancellationToken cToken) {
        // The rotation is played even when the base Start returned early because a run was already
        // active.
        super.Start(cToken);
        mRotateTransition.play();
    }

    @Override
    public void Stop() {
        super.Stop();
        mRotateTransition.stop();
    }
}
