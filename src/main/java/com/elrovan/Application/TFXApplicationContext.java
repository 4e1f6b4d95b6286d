/*
 * Holds the JavaFX side of the application context as one static instance: the main stage, the app
 * icon and the stylesheet URLs applied to scenes. Init must run first to create the instance and
 * collect stylesheets. VisualInit then records the main stage, saves the GUI thread and installs
 * the JavaFX error, dialog and busy-window helpers. Each stylesheet is found by checking a file
 * under the resource folder and added by a URL built from the resource folder URL. Common sheets
 * come first, per-scene sheets next and application sheets last, so the application sheets decide
 * when rules conflict.
 */
package com.elrovan.Application;

import com.elrovan.Application.OperationWaiter.TFXOperationWaiter;
import com.elrovan.Error.TErrorReportHelper;
import com.elrovan.Utils.TDialogHelper;
import com.elrovan.Utils.TFXDialogHelper;
import com.elrovan.Utils.TFXShowErrorHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

public class TFXApplicationContext {
    public static void Init() throws Exception {
        mInstance = new TFXApplicationContext();
        mInstance.InitInstance();
    }

    /**
     * Missing files are skipped, so either list may end up empty. Application sheets are kept in a
     * fixed order, default app name first and current app name second, so the current app's rules
     * come later and override.
     */
    public void InitInstance() throws Exception {
        mCommonStyles = new ArrayList<>();
        Path tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder() + "css/commonStyles.css");
        if (Files.exists(tmpPath)) {
            mCommonStyles.add(TApplicationContext.GetInstance().GetResourceFolderURL()
                    + "css/commonStyles.css");
        }
        mApplicationStyles = new ArrayList<>();
        tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder() + "css/"
                + TApplicationContext.GetInstance().GetDefaultAppName() + ".css");
        if (Files.exists(tmpPath)) {
            mApplicationStyles.add(TApplicationContext.GetInstance().GetResourceFolderURL()
                    + "css/" + TApplicationContext.GetInstance().GetDefaultAppName() + ".css");
        }
        tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder() + "css/"
                + TApplicationContext.GetInstance().GetAppName() + ".css");
        if (Files.exists(tmpPath)) {
            mApplicationStyles.add(TApplicationContext.GetInstance().GetResourceFolderURL()
                    + "css/" + TApplicationContext.GetInstance().GetAppName() + ".css");
        }
    }

    public void Destroy() {

    }

    /**
     * Uses the base busy window; the two-argument form lets a caller choose a subclass.
     */
    public static void VisualInit(Stage mainStage) {
        VisualInit(mainStage, TFXOperationWaiter.class);
    }

    /**
     * Needs Init to have run, because it writes into mInstance; IsInited becomes true only after
     * this and only while the main stage is non-null.
     */
    public static void VisualInit(Stage mainStage, Class operationWaiterClass) {
        TApplicationContext.GetInstance().SaveGUIThread();

        mInstance.mMainStage = mainStage;
        TGlobalOperationWaiter.SetOperatinWaiterClass(operationWaiterClass);

        TErrorReportHelper.SetShowErrorHelper(new TFXShowErrorHelper());
        TDialogHelper.SetDialogHelper(new TFXDialogHelper());

        mInstance.mIsInited = true;
    }

    public void SetMainStage(Stage mainStage) {
        mMainStage = mainStage;
    }

    /**
     * Keeps a one-pixel margin inside the primary screen's visible area: bounds at 0,0 of 1920 by
     * 1040 give x 1, y 1, width 1918 and height 1038.
     */
    public void SetMainStageToMaxSize() {
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        mMainStage.setX(bounds.getMinX() + 1);
        mMainStage.setY(bounds.getMinY() + 1);
        mMainStage.setWidth(bounds.getWidth() - 2);
        mMainStage.setHeight(bounds.getHeight() - 2);
    }

    public Window GetMainWindow() {
        return mMainStage;
    }

    public Stage GetMainStage() {
        return mMainStage;
    }

    /**
     * Names containing a dot are used as file names and others get .css appended; a name whose
     * file is missing is skipped without notice.
     */
    public void SetSceneStyles(Scene targetScene, String... styleFileNames) {
        for (String style : mCommonStyles) {
            targetScene.getStylesheets().add(style);
        }

        for (String style : styleFileNames) {
            Path tmpPath;
            if (style.contains(".")) {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", style);
            } else {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", style + ".css");
            }
            if (Files.exists(tmpPath)) {
                if (style.contains(".")) {
                    targetScene.getStylesheets().add(TApplicationContext.GetInstance()
                        .GetResourceFolderURL() + "css/" + style);
                } else {
                    targetScene.getStylesheets().add(TApplicationContext.GetInstance()
                        .GetResourceFolderURL() + "css/" + style + ".css");
                }
            }
        }
        for (String style : mApplicationStyles) {
            targetScene.getStylesheets().add(style);
        }
    }

    /**
     * Adds a per-scene sheet once, just before the application sheets so they still override it:
     * with four sheets, two of them application sheets, it goes in at index 2. This assumes the
     * scene already ends with the application sheets, as SetSceneStyles leaves it.
     */
    public  void AddSceneStyle(Scene targetScene, String styleFileName) {
        String tmpUrl = TApplicationContext.GetInstance().GetResourceFolderURL() + "css/";
        if (styleFileName.contains(".")) {
            tmpUrl += styleFileName;
        } else {
            tmpUrl += styleFileName  + ".css";
        }
        if (!targetScene.getStylesheets().contains(tmpUrl)) {
            Path tmpPath;
            if (styleFileName.contains(".")) {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", styleFileName);
            } else {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", styleFileName + ".css");
            }

            if (Files.exists(tmpPath)) {
                targetScene.getStylesheets().add(targetScene.getStylesheets().size() - mApplicationStyles.size(), tmpUrl);
            }
        }
    }

    /**
     * Inserts at the front, the lowest priority, so every sheet already on the scene overrides it;
     * the URL check prevents duplicates.
     */
    public void AddSceneRootStyle(Scene targetScene, String styleFileName) {
        String tmpUrl = TApplicationContext.GetInstance().GetResourceFolderURL() + "css/";
        if (styleFileName.contains(".")) {
            tmpUrl += styleFileName;
        } else {
            tmpUrl += styleFileName  + ".css";
        }
        if (!targetScene.getStylesheets().contains(tmpUrl)) {
            Path tmpPath;
            if (styleFileName.contains(".")) {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", styleFileName);
            } else {
                tmpPath = Paths.get(TApplicationContext.GetInstance().GetResourceFolder(),
                        "css", styleFileName + ".css");
            }

            if (Files.exists(tmpPath)) {
                targetScene.getStylesheets().add(0, tmpUrl);
            }
        }
    }

    /**
     * Builds the URL only, without checking that the file exists.
     */
    public String BuildStyleURL(String styleFileName) {
        if (styleFileName.contains(".")) {
            return TApplicationContext.GetInstance().GetResourceFolderURL() + "css/" + styleFileName;
        } else {
            return TApplicationContext.GetInstance().GetResourceFolderURL() + "css/" + styleFileName + ".css";
        }
    }

    /**
     * Loaded on first use and cached; the icon path comes from the appIcon key of the app resource
     * bundle and is resolved against the resource folder URL.
     */
    public Image GetAppIconImage() {
        if (mAppIconImage == null) {
            mAppIconImage = new Image(TApplicationContext.GetInstance().GetResourceFolderURL() +
                    TApplicationContext.GetInstance().GetAppResourceBundle().getString("appIcon"));
        }
        return mAppIconImage;
    }

    public boolean IsInited() { return mIsInited&& (mMainStage != null); }

    public static TFXApplicationContext GetInstance() { return mInstance; }

    protected Stage mMainStage = null;
    protected Image mAppIconImage = null;
    protected boolean mIsInited = false;

    protected List<String> mCommonStyles = null;
    protected List<String> mApplicationStyles = null;

    /**
     * Stays null until Init; GetInstance returns it without creating one.
     */
    protected static TFXApplicationContext mInstance = null;
}
