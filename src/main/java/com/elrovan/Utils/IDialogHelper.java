/*
 * Contract for the component that shows questions and messages. TDialogHelper forwards its calls
 * to the one instance installed through SetDialogHelper.
 */
package com.elrovan.Utils;

/**
 * Asks the user and returns the chosen option's index.
 */
public interface IDialogHelper {
    int ShowYesNoDialog(String message, int defaultOptionIdx);

    int ShowOkCancelDialog(String message, int defaultOptionIdx);

    int ShowYesNoCancelDialog(String message, int defaultOptionIdx);

    /**
     * The returned index refers to a position in the options array.
     */
    int ShowQuestionDialog(String message, String[] options, int defaultOptionIdx);

    void ShowMessage(String message);

    void ShowWarning(String message);

    void ShowError(String message);

    void ShowDetailedError(String message, String details);
}
