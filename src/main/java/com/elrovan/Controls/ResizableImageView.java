package com.elrovan.Controls;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

/**
 * Region holding an ImageView that is fitted, ratio kept, to the region's size. Styles reach the
 * image through getImageView (for example -fx-image).
 */
public class ResizableImageView extends Region {
    public ResizableImageView()
    {
        mImageView.setPreserveRatio(true);
        getChildren().add(mImageView);
    }

    public ImageView getImageView()
    {
        return mImageView;
    }

    @Override
    protected void layoutChildren()
    {
        mImageView.setFitWidth(getWidth());
        mImageView.setFitHeight(getHeight());
        layoutInArea(mImageView, 0, 0, getWidth(), getHeight(), 0, HPos.CENTER, VPos.CENTER);
    }

    protected final ImageView mImageView = new ImageView();
}
