package com.elrovan.Utils;

import java.nio.file.Paths;

public class TPathUtils {
    /**
     * The name without folder and extension: "forms/EditForm.fxml" gives "EditForm".
     */
    public static String GetFileName(String path) {
        String name = Paths.get(path).getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
