/*
 * Holds the process-wide application settings in one static instance that Init builds and then
 * publishes. Init resolves the resource folder to an absolute path and keeps it two ways: as a
 * path ending in the platform separator and as a file URL ending in a slash. It then reads
 * application.properties and <appName>.properties from that folder as UTF-8. mInstance is assigned
 * only after both files load, so if Init fails, GetInstance keeps its earlier value (null on a
 * first call) and IsInited stays false.
 */
package com.elrovan.Application;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Process-wide singleton of the application's settings. Init must run first: it reads the
 * resource folder's application.properties and the &lt;AppName&gt;.properties resource bundle.
 */
public class TApplicationContext {
    public static void Init(String defaultAppName, String appName, String resourceFolder) throws Exception {
        TApplicationContext context = new TApplicationContext();
        context.mDefaultAppName = defaultAppName;
        context.mAppName = appName;
        // Callers append "css/..." to the folder, so it always ends with a separator.
        Path folder = Paths.get(resourceFolder).toAbsolutePath().normalize();
        context.mResourceFolder = folder.toString() + File.separator;
        // Path.toUri adds a trailing slash only when the folder exists as a directory, so the
        // check below adds one when it is missing. That way callers can always append relative
        // names such as css/ to the URL.
        context.mResourceFolderURL = folder.toUri().toString();
        if (!context.mResourceFolderURL.endsWith("/")) {
            context.mResourceFolderURL += "/";
        }
        try (Reader reader = Files.newBufferedReader(folder.resolve("application.properties"), StandardCharsets.UTF_8)) {
            context.mApplicationProperties.load(reader);
        }
        try (Reader reader = Files.newBufferedReader(folder.resolve(appName + ".properties"), StandardCharsets.UTF_8)) {
            // The bundle is read through a Reader, so its keys and values are decoded as UTF-8
            // text rather than ISO-8859-1.
            context.mAppResourceBundle = new PropertyResourceBundle(reader);
        }
        mInstance = context;
    }

    public static TApplicationContext GetInstance() { return mInstance; }

    public static boolean IsInited() { return mInstance != null; }

    public String GetResourceFolder() { return mResourceFolder; }

    public String GetResourceFolderURL() { return mResourceFolderURL; }

    public String GetDefaultAppName() { return mDefaultAppName; }

    public String GetAppName() { return mAppName; }

    public void SaveGUIThread() { mGUIThread = Thread.currentThread(); }

    public ResourceBundle GetAppResourceBundle() { return mAppResourceBundle; }

    /**
     * Checking with containsKey avoids the MissingResourceException that getString throws for an
     * absent key, so a missing entry yields defaultValue instead.
     */
    public String GetAppResourceString(String key, String defaultValue) {
        return mAppResourceBundle.containsKey(key) ? mAppResourceBundle.getString(key) : defaultValue;
    }

    /**
     * An absent key gives "".
     */
    public String GetApplicationProperty(String key) {
        return mApplicationProperties.getProperty(key, "");
    }

    /**
     * Through GetApplicationProperty, a missing title, version or logFolder key gives an empty
     * string, never null.
     */
    public String GetAppTitle() { return GetApplicationProperty("title"); }

    public String GetAppVersion() { return GetApplicationProperty("version"); }

    public String GetLogFolder() { return GetApplicationProperty("logFolder"); }

    protected String mDefaultAppName = null;
    protected String mAppName = null;
    protected String mResourceFolder = null;
    protected String mResourceFolderURL = null;
    protected Properties mApplicationProperties = new Properties();
    protected ResourceBundle mAppResourceBundle = null;
    protected Thread mGUIThread = null;

    protected static TApplicationContext mInstance = null;
}
