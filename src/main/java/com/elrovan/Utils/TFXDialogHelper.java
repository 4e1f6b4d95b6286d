/*
 * Implements IDialogHelper with JavaFX alerts, reporting the user's choice as an option index
 * instead of a ButtonType. Each method builds its alert through this class's own static chain of
 * CreateAlert, AddAlertButtons, SetDefaultButton and AddAlertDetails, which sets up the alert the
 * same way TAlertHelper does. It then blocks in showAndWait and maps the returned button to its
 * position in the list it passed in.
 */
package com.elrovan.Utils;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;

import java.util.Arrays;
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

public class TFXDialogHelper implements IDialogHelper {

    /**
     * Returns 0 only for YES and 1 for any other result. defaultOptionIdx uses the same numbering,
     * with -1 leaving the alert's own default.
     */
    @Override
    public int ShowYesNoDialog(String message, int defaultOptionIdx) {
        Optional<ButtonType> res = SetDefaultButton(
            AddAlertButtons(
                    CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.YES, ButtonType.NO
            ),
            defaultOptionIdx
        )
        .showAndWait();
        if (res.get() == ButtonType.YES)
            return 0;
        return 1;
    }

    /**
     * Cancel is created fresh on each call, so only OK is checked by identity and anything else
     * counts as 1.
     */
    @Override
    public int ShowOkCancelDialog(String message, int defaultOptionIdx) {
        Optional<ButtonType> res = SetDefaultButton(
            AddAlertButtons(
                    CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.OK, new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
            ),
            defaultOptionIdx
        )
        .showAndWait();
        if (res.get() == ButtonType.OK)
            return 0;
        return 1;
    }

    /**
     * Maps YES to 0, NO to 1, and everything else, including the Cancel button, to 2, matching the
     * button order passed to AddAlertButtons.
     */
    @Override
    public int ShowYesNoCancelDialog(String message, int defaultOptionIdx) {
        Optional<ButtonType> res = SetDefaultButton(
            AddAlertButtons(
                CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                ButtonType.YES,
                ButtonType.NO,
                new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
            ),
            defaultOptionIdx
        )
        .showAndWait();
        if (res.get() == ButtonType.YES)
            return 0;
        if (res.get() == ButtonType.NO)
            return 1;
        return 2;
    }

    @Override
    public int ShowQuestionDialog(String message, String[] options, int defaultOptionIdx) {
        // Each label becomes its own ButtonType, kept in this array so the result can be matched
        // back to its position; for options {"Save", "Discard"}, pressing Discard returns 1.
        ButtonType[] buttons = new ButtonType[options.length];
        for (int i = 0; i < options.length; i++) {
            buttons[i] = new ButtonType(options[i]);
        }
        Optional<ButtonType> res = SetDefaultButton(
            AddAlertButtons(
                CreateAlert(Alert.AlertType.CONFIRMATION, null, message),
                buttons
            ),
            defaultOptionIdx
        )
        .showAndWait();
        // The chosen option's index, or -1 when the dialog closed without a choice.
        return Arrays.asList(buttons).indexOf(res.orElse(null));
    }

    @Override
    public void ShowMessage(String message) {
        CreateAlert(Alert.AlertType.INFORMATION, null, message).showAndWait();
    }

    @Override
    public void ShowWarning(String message) {
        CreateAlert(Alert.AlertType.WARNING, null, message).showAndWait();
    }

    @Override
    public void ShowError(String message) {
        CreateAlert(Alert.AlertType.ERROR, null, message).showAndWait();
    }

    /**
     * Null or empty details leave a plain error alert with nothing to expand.
     */
    @Override
    public void ShowDetailedError(String message, String details) {
        AddAlertDetails(
            CreateAlert(Alert.AlertType.ERROR, null, message),
            details
        )
        .showAndWait();
    }

    /**
     * Outside an initialised application context, the alert gets no title, form styles or icon. It
     * gets only the two style classes, such as exiton-alert and exiton-alert-warning for WARNING,
     * plus the header and message.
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
     * Marks the button at defaultButtonIdx as the only default and clears the flag on the rest.
     * Nothing changes for -1 or when that button is already the default.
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
            // Deferred with runLater so that focus is taken after showAndWait has put the alert on
            // screen.
            Platform.runLater(()-> newButton.requestFocus());
        }
        return alert;
    }

    /**
     * Adds the text as collapsible content in row 1 of a grid, but only when it is non-empty; the
     * area is read-only, wraps, and grows to fill the expanded pane.
     */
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
            expContent.add(textArea, 0, 1);
            alert.getDialogPane().setExpandableContent(expContent);
        }
        return alert;
    }
}
