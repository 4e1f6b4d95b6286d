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
        Desktop.getDesktop().open(new File(folderPath));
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
