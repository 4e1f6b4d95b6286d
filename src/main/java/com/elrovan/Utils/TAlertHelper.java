/*
 * Builds and shows modal JavaFX alerts from static steps that each take and return the same Alert.
 * CreateAlert styles the alert and sets its text, AddAlertButtons replaces its buttons,
 * SetDefaultButton picks the Enter button by position, and AddAlertDetails attaches collapsible
 * detail text. The Show methods chain these steps and block in showAndWait. The dialog variants
 * return the pressed button, and the default index only has meaning against the order in which the
 * buttons were added.
 */
package com.elrovan.Utils;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class TAlertHelper {

    public static Optional<ButtonType> ShowYesNoDialog(String message) {
        return ShowYesNoDialog(message, -1);
    }

    /**
     * -1 keeps the alert's own default; 0 makes YES the Enter button and 1 makes NO the Enter
     * button.
     */
    public static Optional<ButtonType> ShowYesNoDialog(String message, int defaultButtonIdx) {
        return SetDefaultButton(
            AddAlertButtons(
                CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.YES, ButtonType.NO
            ),
            defaultButtonIdx
        )
        .showAndWait();
    }

    public static Optional<ButtonType> ShowOkCancelDialog(String message) {
        return ShowOkCancelDialog(message, -1);
    }

    public static Optional<ButtonType> ShowOkCancelDialog(String message, int defaultButtonIdx) {
        // Cancel is a new ButtonType marked CANCEL_CLOSE, so callers can recognise it by its
        // ButtonData; no shared constant for it exists here.
        return SetDefaultButton(
            AddAlertButtons(
                CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.OK, new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
            ),
            defaultButtonIdx
        )
        .showAndWait();
    }

    public static Optional<ButtonType> ShowYesNoCancelDialog(String message) {
        return ShowYesNoCancelDialog(message, -1);
    }

    public static Optional<ButtonType> ShowYesNoCancelDialog(String message, int defaultButtonIdx) {
        return SetDefaultButton(
            AddAlertButtons(
                CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.YES, ButtonType.NO, new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
            ),
            defaultButtonIdx
        )
        .showAndWait();
    }

    /**
     * With no elements, the alert is left with no buttons at all.
     */
    public static Optional<ButtonType> ShowQuestionDialog(String message, ButtonType ... elements) {
        return ShowQuestionDialog(message, -1, elements);
    }

    public static Optional<ButtonType> ShowQuestionDialog(String message, int defaultButtonIdx, ButtonType ... elements) {
        return SetDefaultButton(
            AddAlertButtons(
               CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                elements
            ),
            defaultButtonIdx
        )
        .showAndWait();
    }

    public static void ShowMessage(String message) {
        CreateAlert(Alert.AlertType.INFORMATION, null, message).showAndWait();
    }

    public static void ShowWarning(String message) {
        CreateAlert(Alert.AlertType.WARNING, null, message).showAndWait();
    }

    public static void ShowError(String message) {
        CreateAlert(Alert.AlertType.ERROR, null, message).showAndWait();
    }

    /**
     * When details are null or empty, the result is a plain error alert with no expandable
     * section.
     */
    public static void ShowDetailedError(String message, String details) {
        AddAlertDetails(
            CreateAlert(Alert.AlertType.ERROR, null, message),
            details
        )
        .showAndWait();
    }

    /**
     * The title, AlertForm styles and icon come from the application contexts only once they are
     * initialised, so alerts shown earlier keep JavaFX's defaults. The two style classes let
     * stylesheets match every alert and each kind; for example, ERROR adds exiton-alert-error.
     */
    public static Alert CreateAlert(Alert.AlertType type, String header, String message) {
        Alert alert = new Alert(type);
        alert.setResizable(false);
        if (TApplicationContext.IsInited()) {
            alert.setTitle(TApplicationContext.GetInstance().GetAppTitle());
            TFXApplicationContext.GetInstance().SetSceneStyles(alert.getDialogPane().getScene(), "AlertForm");
            ((Stage)alert.getDialogPane().getScene().getWindow()).getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
        }
        alert.getDialogPane().getStyleClass().add("exiton-alert");
        alert.getDialogPane().getStyleClass().add("exiton-alert-" + type.name().toLowerCase());
        alert.setHeaderText(header);
        alert.setContentText(message);
        return alert;
    }

    public static Alert AddAlertButtons(Alert alert, ButtonType ... elements) {
        alert.getButtonTypes().setAll(elements);
        return alert;
    }

    /**
     * The index selects from the alert's current button list, so buttons must be added first.
     * ShowYesNoCancelDialog with 1 makes NO the default and clears YES and Cancel. An out-of-range
     * index throws from the list lookup.
     */
    public static Alert SetDefaultButton(Alert alert, int defaultButtonIdx) {
        if (defaultButtonIdx == -1) {
            return alert;
        }
        Button newButton = (Button)alert.getDialogPane().lookupButton(alert.getButtonTypes().get(defaultButtonIdx));
        if (!newButton.isDefaultButton()) {
            DialogPane pane = alert.getDialogPane();
            for (int i = 0; i < alert.getButtonTypes().size(); i++) {
                ((Button)pane.lookupButton(alert.getButtonTypes().get(i))).setDefaultButton(i == defaultButtonIdx);
            }
            // Focus is requested through runLater because the alert is not yet on screen. The
            // request runs once the event loop resumes, inside showAndWait after the dialog opens.
            Platform.runLater(()-> newButton.requestFocus());
        }
        return alert;
    }

    public static Alert AddAlertDetails(Alert alert, String details) {
        if (details != null && !details.isEmpty()) {
            TextArea textArea = new TextArea(details);
            textArea.setEditable(false);
            textArea.setWrapText(true);
            textArea.setMaxWidth(Double.MAX_VALUE);
            textArea.setMaxHeight(Double.MAX_VALUE);
            GridPane.setVgrow(textArea, Priority.ALWAYS);
            GridPane.setHgrow(textArea, Priority.ALWAYS);
            GridPane expContent = new GridPane();
            expContent.setMaxWidth(Double.MAX_VALUE);
            // Only row 1 is filled, leaving row 0 empty; the read-only, wrapping text area can
            // grow both ways to fill the expanded pane.
            expContent.add(textArea, 0, 1);
            alert.getDialogPane().setExpandableContent(expContent);
        }
        return alert;
    }
}
