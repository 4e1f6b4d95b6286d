package com.elrovan.Utils;

import java.awt.Desktop;
import java.io.File;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class TSystemHelper {
    public static void exitApp() {
        // JavaFX is stopped first, then System.exit ends the JVM with status 0.
        Platform.exit();
        System.exit(0);
    }

    public static void openFolder(String folderPath) throws Exception {
        // Fails with an exception if the path cannot be opened on this desktop.
        if (!Platform.isFxApplicationThread()) {
            Desktop.getDesktop().open(new File(folderPath));
            return;
        }
        // On the FX thread the desktop call would wait for GTK's lock, which that thread holds: it
        // runs on its own thread while the FX thread goes on in a nested event loop.
        Object loopKey = new Object();
        Exception[] failure = new Exception[1];
        new Thread(() -> {
            try {
                openFolder(folderPath);
            } catch (Exception ex) {
                failure[0] = ex;
            }
            Platform.runLater(() -> Platform.exitNestedEventLoop(loopKey, null));
        }).start();
        Platform.enterNestedEventLoop(loopKey);
        if (failure[0] != null)
            throw failure[0];
    }    
    
    public static void openUrl(final String url)
    {
        // A throwaway Application instance is used only to reach its HostServices
        Application ap = new Application()
        {
            @Override
            public void start(Stage stage) { }
        };
        ap.getHostServices().showDocument(url);
    }    
}
