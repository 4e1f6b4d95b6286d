package com.elrovan.Utils;

import javafx.animation.Interpolator;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Behaves as a linear interpolator whose evaluation also touches the given scene's fill.
 */
public class FxBugFixInterpolator extends Interpolator {

    public FxBugFixInterpolator(Scene scene) {
        mScene = scene;
    }

    // Linear curve that also toggles the scene fill on every frame to force a repaint
    protected double curve(double t) {
        Paint fill = mScene.getFill();
        // The fill is restored at once, so it ends unchanged after each frame.
        mScene.setFill(Color.RED);
        mScene.setFill(fill);
        return t;
    }

    @Override
    public String toString() {
        // Reports itself like the built-in linear interpolator.
        return "Interpolator.LINEAR";
    }

    private Scene mScene;
}
