/*
 * Tests the dialog helpers by starting each dialog on the FX thread, finding it by its message,
 * pressing a button and comparing the value returned. answer bundles that sequence and can also
 * check which button is the default. The tests expect the choice helpers to return the index of
 * the pressed button, with their int argument picking the default button. The alert helpers and
 * the fluent Dialogs builder are checked for window title, header, style class and expandable
 * details.
 */
package com.elrovan.Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.FxTestSupport;

import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogsTest {
    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    /**
     * A null defaultButton skips the check; otherwise every button is compared, so the named one
     * must be the default and no other may be, with the button text as failure message.
     */
    static <T> T answer(Future<T> question, String message, String defaultButton, String pressed) throws Exception {
        DialogPane pane = FxTestSupport.WaitDialog(message);
        if (defaultButton != null) {
            for (ButtonType type : pane.getButtonTypes()) {
                assertEquals(type.getText().equals(defaultButton), ((Button)pane.lookupButton(type)).isDefaultButton(), type.getText());
            }
        }
        FxTestSupport.Press(pane, pressed);
        // Reads the result only after the press, since the dialog call does not finish until it is
        // answered.
        return question.get(10, TimeUnit.SECONDS);
    }

    @Test
    void questionsReturnThePressedChoice() throws Exception {
        // The int picks the default by index, and the result is the index pressed: default No (1)
        // with Yes pressed gives 0, default Yes (0) with No gives 1, and Cancel (2) both times
        // gives 2.
        assertEquals(0, answer(FxTestSupport.StartOnFx(() -> TDialogHelper.ShowYesNoDialog("Proceed?", 1)), "Proceed?", "No", "Yes"));
        assertEquals(1, answer(FxTestSupport.StartOnFx(() -> TDialogHelper.ShowYesNoCancelDialog("Save?", 0)), "Save?", "Yes", "No"));
        assertEquals(2, answer(FxTestSupport.StartOnFx(() -> TDialogHelper.ShowYesNoCancelDialog("Save?", 2)), "Save?", "Cancel", "Cancel"));
        String[] colours = { "Red", "Green", "Blue" };
        // The general question dialog takes its own labels: default 1 is Green, and pressing Blue
        // returns its index 2.
        assertEquals(2, answer(FxTestSupport.StartOnFx(() -> new TFXDialogHelper().ShowQuestionDialog("Colour?", colours, 1)), "Colour?", "Green", "Blue"));
        // This alert returns the Optional of the pressed ButtonType instead of an index.
        assertEquals(Optional.of(ButtonType.OK), answer(FxTestSupport.StartOnFx(() -> TAlertHelper.ShowOkCancelDialog("Go on?")), "Go on?", null, "OK"));

        Future<Object> error = FxTestSupport.StartOnFx(() -> {
            TAlertHelper.ShowDetailedError("Import failed", "line 7: bad date");
            return null;
        });
        DialogPane pane = FxTestSupport.WaitDialog("Import failed");
        // The detailed error carries the error style class and puts the details in a TextArea, the
        // first child of the GridPane expandable content, under the window title "Test App".
        assertTrue(pane.getStyleClass().contains("exiton-alert-error"));
        assertEquals("line 7: bad date", ((TextArea)((GridPane)pane.getExpandableContent()).getChildren().get(0)).getText());
        assertEquals("Test App", ((Stage)pane.getScene().getWindow()).getTitle());
        FxTestSupport.Press(pane, "OK");
        error.get(10, TimeUnit.SECONDS);
    }

    @Test
    void fluentAlertShowsWhatWasSet() throws Exception {
        // The builder calls are checked in the shown dialog: title on the window, header on the
        // pane, label then TextArea in the expandable GridPane, and the pressed button returned by
        // showAndWait.
        Future<Optional<ButtonType>> shown = FxTestSupport.StartOnFx(() -> Dialogs.create(Alert.AlertType.WARNING)
                .title("Sync").header("Conflict").content("Keep local copy?")
                .buttons(ButtonType.YES, ButtonType.NO).expandable("Changes", "3 files differ").showAndWait());
        DialogPane pane = FxTestSupport.WaitDialog("Keep local copy?");
        assertEquals("Sync", ((Stage)pane.getScene().getWindow()).getTitle());
        assertEquals("Conflict", pane.getHeaderText());
        GridPane more = (GridPane)pane.getExpandableContent();
        assertEquals("Changes", ((Label)more.getChildren().get(0)).getText());
        assertEquals("3 files differ", ((TextArea)more.getChildren().get(1)).getText());
        FxTestSupport.Press(pane, "No");
        assertEquals(Optional.of(ButtonType.NO), shown.get(10, TimeUnit.SECONDS));

        Future<Object> message = FxTestSupport.StartOnFx(() -> {
            Dialogs.showError("Save failed", "Disk is read-only");
            return null;
        });
        pane = FxTestSupport.WaitDialog("Disk is read-only");
        // showError is given no title, and the test expects "Error" as the title and its first
        // argument as the header.
        assertEquals("Error", ((Stage)pane.getScene().getWindow()).getTitle());
        assertEquals("Save failed", pane.getHeaderText());
        FxTestSupport.Press(pane, "OK");
        message.get(10, TimeUnit.SECONDS);
    }
}
