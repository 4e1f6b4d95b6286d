package com.elrovan.Error;

import java.nio.file.Path;
import java.util.List;

/**
 * Shows error messages to the user; TErrorReportHelper hands errors to the installed one.
 */
public interface IShowErrorHelper {
    void ShowError(String message);

    void ShowDetailedError(String message, String details);

    void ShowApplicationError(String message, String details, String additionalFilesLabel, List<Path> additionalFiles);

    void ShowInternalAppError(String details, String additionalFilesLabel, List<Path> additionalFiles);

    void ShowFatalApplicationError(String details, String additionalFilesLabel, List<Path> additionalFiles);
}
