/*
 * Gives tests one shared FX toolkit and application setup, plus helpers that run code on the FX
 * application thread and act on windows as a user would. StartOnFx wraps a Callable in a
 * FutureTask posted with Platform.runLater and returns at once, for calls that block in a modal
 * window; OnFx does the same and waits for the result. Fire, WaitWindow, WaitDialog and Press are
 * built on these, and the waits poll the open windows every 50 ms. StartApp has to run first,
 * since runLater needs a started toolkit.
 */
package com.elrovan;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the FX toolkit and the library's contexts once, as an application does, and drives
 * windows as a user would.
 */
public final class FxTestSupport {
    /**
     * Relative path handed to TApplicationContext.Init as the resource folder.
     */
    public static final String RESOURCE_FOLDER = "src/test/resources/app";

    /**
     * Set by the first StartApp; once non-null, later calls return it without starting anything
     * again.
     */
    private static Stage sMainStage;

    /**
     * Synchronized so two test classes cannot both call Platform.startup, which throws once the
     * toolkit is running.
     */
    public static synchronized Stage StartApp() throws Exception {
        if (sMainStage == null) {
            CountDownLatch started = new CountDownLatch(1);
            Platform.startup(started::countDown);
            // Blocks until the toolkit has run the startup callback, so Platform can be used
            // afterwards.
            started.await();
            // Keeps the toolkit alive when every window closes; otherwise closing the last dialog
            // would end the FX thread for later tests.
            Platform.setImplicitExit(false);
            TApplicationContext.Init("TestBase", "TestApp", RESOURCE_FOLDER);
            TFXApplicationContext.Init();
            // The main stage is built, shown and handed to VisualInit on the FX thread.
            sMainStage = OnFx(() -> {
                Stage stage = new Stage();
                stage.setScene(new Scene(new StackPane(), 400, 300));
                stage.show();
                TFXApplicationContext.VisualInit(stage);
                return stage;
            });
        }
        return sMainStage;
    }

    public static <T> T OnFx(Callable<T> action) throws Exception {
        // Waits at most 20 seconds; a task that throws surfaces as ExecutionException, and a stuck
        // FX thread gives TimeoutException.
        return StartOnFx(action).get(20, TimeUnit.SECONDS);
    }

    /**
     * For calls that wait in showAndWait: the result comes once the test has answered the window.
     */
    public static <T> Future<T> StartOnFx(Callable<T> action) {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task;
    }

    /**
     * Presses the button with that id; does not wait, since the button may open a modal window.
     */
    public static void Fire(Stage stage, String id) {
        // The Future is dropped, so a failed lookup or cast inside the task is not reported to the
        // caller.
        StartOnFx(() -> {
            ((ButtonBase)stage.getScene().lookup("#" + id)).fire();
            return null;
        });
    }

    public static void WaitUntil(Callable<Boolean> condition) throws Exception {
        // Evaluates the condition on the FX thread up to 100 times, 50 ms apart, which is about 5
        // seconds, then checks once more before failing.
        for (int i = 0; i < 100 && !OnFx(condition); i++) {
            Thread.sleep(50);
        }
        if (!OnFx(condition)) {
            throw new AssertionError("The condition was not met");
        }
    }

    public static Stage WaitWindow(Predicate<Stage> condition) throws Exception {
        // Up to 200 scans 50 ms apart, which is about 10 seconds; each scan reads the window list
        // on the FX thread and returns the first showing Stage that matches.
        for (int i = 0; i < 200; i++) {
            Stage found = OnFx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage && w.isShowing()).map(w -> (Stage)w)
                    .filter(condition).findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The window did not show");
    }

    public static DialogPane WaitDialog(String contentText) throws Exception {
        // Matches on the exact content text, so callers pass the whole message, line breaks
        // included.
        return (DialogPane)WaitWindow(s -> s.getScene().getRoot() instanceof DialogPane
                && contentText.equals(((DialogPane)s.getScene().getRoot()).getContentText())).getScene().getRoot();
    }

    public static void Press(DialogPane pane, String buttonText) throws Exception {
        OnFx(() -> {
            // Finds the button by its visible text and fires only the first match; the
            // AssertionError is thrown inside the FX task and reaches the caller through OnFx as
            // an ExecutionException.
            for (ButtonType type : pane.getButtonTypes()) {
                if (type.getText().equals(buttonText)) {
                    ((Button)pane.lookupButton(type)).fire();
                    return null;
                }
            }
            throw new AssertionError("No button " + buttonText);
        });
    }
}
