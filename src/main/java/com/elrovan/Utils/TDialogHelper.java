/*
 * Static front for dialogs that forwards each call to the IDialogHelper installed through
 * SetDialogHelper.
 */
package com.elrovan.Utils;

/**
 * Hands questions to the installed dialog helper. Answers: Yes 0, No 1, Cancel 2.
 */
public class TDialogHelper {
    public static void SetDialogHelper(IDialogHelper helper) {
        mDialogHelper = helper;
    }

    /**
     * Until SetDialogHelper has run, mDialogHelper is null, so these calls throw
     * NullPointerException.
     */
    public static int ShowYesNoDialog(String message, int defaultOptionIdx) {
        return mDialogHelper.ShowYesNoDialog(message, defaultOptionIdx);
    }

    public static int ShowYesNoCancelDialog(String message, int defaultOptionIdx) {
        return mDialogHelper.ShowYesNoCancelDialog(message, defaultOptionIdx);
    }

    protected static IDialogHelper mDialogHelper = null;
}
