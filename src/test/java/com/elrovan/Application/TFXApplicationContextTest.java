/*
 * Checks the application context singletons against the test resources. Initialisation must read
 * the title, version, settings and resource bundle and collect the common and application style
 * lists. Scene stylesheets must come out in a fixed order: common first, then form styles, then
 * application styles. The main stage must be sized to the primary screen's visual area. All three
 * tests share the one stage from @BeforeAll and the singleton contexts, so the last test shrinks
 * the stage again when it is done.
 */
package com.elrovan.Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.FxTestSupport;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TFXApplicationContextTest {
    /**
     * Stage returned by StartApp; the FX context must hand back this same instance as its main
     * stage.
     */
    static Stage sMainStage;
    static String sCss;

    @BeforeAll
    static void start() throws Exception {
        sMainStage = FxTestSupport.StartApp();
        // Absolute URI of the resource folder's css subfolder; every stylesheet expected below is
        // this prefix plus a file name.
        sCss = Paths.get(FxTestSupport.RESOURCE_FOLDER).toAbsolutePath().toUri() + "css/";
    }

    @Test
    void initReadsSettingsBundleAndStyles() {
        TApplicationContext app = TApplicationContext.GetInstance();
        assertTrue(TApplicationContext.IsInited());
        assertEquals("Test App", app.GetAppTitle());
        assertEquals("1.2.3", app.GetAppVersion());
        assertEquals("Elrovan Test", app.GetApplicationProperty("vendorName"));
        // An unknown key yields the empty string, not null.
        assertEquals("", app.GetApplicationProperty("noSuchKey"));
        // The second argument is only a fallback: a key found in the bundle returns its text and
        // ignores it, while the next call expects the fallback, so that key must not resolve in
        // the test bundle.
        assertEquals("Delete this record?", app.GetAppResourceString("deleteRecordQuestion", "x"));
        assertEquals("fallback", app.GetAppResourceString("unsavedDataQuestion", "fallback"));
        assertTrue(app.GetResourceFolder().endsWith(File.separator));
        assertEquals(sCss, app.GetResourceFolderURL() + "css/");

        TFXApplicationContext fx = TFXApplicationContext.GetInstance();
        assertTrue(fx.IsInited());
        assertSame(sMainStage, fx.GetMainStage());
        // The lists are read straight from package-visible fields; application styles hold the
        // base sheet before the application's own.
        assertEquals(List.of(sCss + "commonStyles.css"), fx.mCommonStyles);
        assertEquals(List.of(sCss + "TestBase.css", sCss + "TestApp.css"), fx.mApplicationStyles);
        // The icon must load without error and keep its 16-pixel width.
        assertFalse(fx.GetAppIconImage().isError());
        assertEquals(16, fx.GetAppIconImage().getWidth());
    }

    @Test
    void sceneStylesKeepTheirPrecedence() throws Exception {
        TFXApplicationContext fx = TFXApplicationContext.GetInstance();
        Scene scene = FxTestSupport.OnFx(() -> new Scene(new StackPane()));
        // Bare names get ".css" appended, names that already end in ".css" are kept, and a name
        // with no file behind it ("Missing") is dropped; the form styles land after the common
        // sheet and before the application sheets.
        fx.SetSceneStyles(scene, "EditForm", "Missing", "Extra.css");
        assertEquals(List.of(sCss + "commonStyles.css", sCss + "EditForm.css", sCss + "Extra.css",
                sCss + "TestBase.css", sCss + "TestApp.css"), scene.getStylesheets());

        // Re-adding Extra through AddSceneStyle puts it back among the form styles rather than at
        // the end, Missing is skipped again, and AddSceneRootStyle places Root.css ahead of every
        // other sheet, even the common one.
        scene.getStylesheets().remove(sCss + "Extra.css");
        fx.AddSceneStyle(scene, "Extra");
        fx.AddSceneStyle(scene, "Missing");
        fx.AddSceneRootStyle(scene, "Root.css");
        assertEquals(List.of(sCss + "Root.css", sCss + "commonStyles.css", sCss + "EditForm.css", sCss + "Extra.css",
                sCss + "TestBase.css", sCss + "TestApp.css"), scene.getStylesheets());
        // BuildStyleURL only forms the URL: css folder prefix plus the name with the extension
        // added.
        assertEquals(sCss + "Any.css", fx.BuildStyleURL("Any"));
    }

    @Test
    void mainStageFillsTheScreen() throws Exception {
        // The visual bounds exclude areas such as a taskbar, so they, not the full screen bounds,
        // set the expected size.
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        FxTestSupport.OnFx(() -> {
            TFXApplicationContext.GetInstance().SetMainStageToMaxSize();
            return null;
        });
        // The expected stage leaves a one-pixel margin on each side: for a visual area starting at
        // 0 and 1920 wide, x is 1 and width is 1918; only height, not y, is checked vertically.
        assertEquals(bounds.getMinX() + 1, sMainStage.getX());
        assertEquals(bounds.getWidth() - 2, sMainStage.getWidth());
        assertEquals(bounds.getHeight() - 2, sMainStage.getHeight());
        // The shared main stage is shrunk back so later tests do not start with a screen-filling
        // window.
        FxTestSupport.OnFx(() -> {
            sMainStage.setWidth(400);
            sMainStage.setHeight(300);
            return null;
        });
    }
}
