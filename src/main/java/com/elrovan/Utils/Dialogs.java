/*
 * Wraps one JavaFX Alert behind a fluent builder. The private constructor creates the alert
 * already carrying the application's icon and title. Each setter changes that alert and returns
 * the same builder so calls chain, and showAndWait displays it modally and hands back the pressed
 * button. showError and showMessage are one-line shortcuts over that chain: showError replaces the
 * application title with "Error", while showMessage keeps it.
 */
package com.elrovan.Utils;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class Dialogs {

    public static Dialogs create() {
        return new Dialogs();
    }

    public static Dialogs create(Alert.AlertType value) {
        return new Dialogs().type(value);
    }

    public static void showError(String title, String description) {
        create().type(Alert.AlertType.ERROR).title("Error").header(title).content(description).showAndWait();
    }

    public static void showMessage(String title, String description) {
        create().type(Alert.AlertType.INFORMATION).header(title).content(description).showAndWait();
    }

    /**
     * Reads both application contexts through GetInstance, so they must be available before create
     * is first called.
     */
    private Dialogs() {
        mAlert = new Alert(null);
        icon(TFXApplicationContext.GetInstance().GetAppIconImage());
        title(TApplicationContext.GetInstance().GetAppTitle());
    }

    public Dialogs type(Alert.AlertType value) {
        mAlert.setAlertType(value);
        return this;
    }

    public Dialogs title(String value) {
        mAlert.setTitle(value);
        return this;
    }

    public Dialogs header(String value) {
        mAlert.setHeaderText(value);
        return this;
    }

    public Dialogs content(String value) {
        mAlert.setContentText(value);
        return this;
    }

    /**
     * Replaces, rather than extends, the buttons the alert type would show; whichever one is
     * pressed comes back from showAndWait.
     */
    public Dialogs buttons(ButtonType ... value) {
        mAlert.getButtonTypes().setAll(value);
        return this;
    }

    /**
     * Icons are appended to the alert's own stage, so this adds an icon beside the application
     * icon set in the constructor instead of replacing it.
     */
    public Dialogs icon(Image value) {
        Stage stage = (Stage)mAlert.getDialogPane().getScene().getWindow();
        stage.getIcons().add(value);
        return this;
    }

    public Dialogs icon(String value) {
        Stage stage = (Stage)mAlert.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(value));
        return this;
    }

    /**
     * Puts a caption label in row 0 with a read-only, wrapping text area in row 1 beneath it; the
     * text area may grow both ways so it fills the expanded pane.
     */
    public Dialogs expandable(String title, String content) {
        Label label = new Label(title);
        TextArea textArea = new TextArea(content);
        textArea.setEditable(false);
        textArea.setWrapText(true);
        textArea.setMaxWidth(Double.MAX_VALUE);
        textArea.setMaxHeight(Double.MAX_VALUE);
        GridPane.setVgrow(textArea, Priority.ALWAYS);
        GridPane.setHgrow(textArea, Priority.ALWAYS);

        GridPane expContent = new GridPane();
        expContent.setMaxWidth(Double.MAX_VALUE);
        expContent.add(label, 0, 0);
        expContent.add(textArea, 0, 1);

        mAlert.getDialogPane().setExpandableContent(expContent);
        return this;
    }

    public Optional<ButtonType> showAndWait() {
        return mAlert.showAndWait();
    }

    private Alert mAlert = null;
}
