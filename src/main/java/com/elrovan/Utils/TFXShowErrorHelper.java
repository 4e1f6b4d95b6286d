/*
 * Shows JavaFX error alerts and, for the application-level errors, offers a "Report issue" button
 * that opens a report form filled with a subject, the error text and attached files. Plain and
 * detailed errors go straight to TAlertHelper. The other three methods build a modal error alert
 * with Report and Close buttons, add expandable details, block in showAndWait and then act on the
 * pressed button. The fatal variant ends the process after its dialog, whichever button was
 * pressed.
 */
package com.elrovan.Utils;

import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Error.IShowErrorHelper;
import com.elrovan.Forms.ReportForm;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class TFXShowErrorHelper implements IShowErrorHelper {
    public void ShowError(String message) {
        TAlertHelper.ShowError(message);
    }
    
    public void ShowDetailedError(String message, String details) {
        TAlertHelper.ShowDetailedError(message, details);
    }
    
    public void ShowApplicationError(String message, String details, String additionalFilesLabel, List<Path> additionalFiles) {
        ButtonType buttonTypeReport = new ButtonType("Report issue");
        // Giving Close the CANCEL_CLOSE role lets the window's own close action end the dialog,
        // with Close as its result.
        ButtonType buttonTypeClose = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);
        
        // A null message shows this default text instead, and the default also goes into the
        // report.
        if (message == null)
            message = "Application error.";
        
        Alert alert = TAlertHelper.CreateAlert(AlertType.ERROR, null, message);
        alert.getButtonTypes().setAll(buttonTypeReport, buttonTypeClose);
        
        // Blank details add no details section, but a non-null empty string still reaches the
        // report below. For example, message "X" with details "" is reported as "X\r".
        if (details != null && !details.isEmpty())
            TAlertHelper.AddAlertDetails(alert, details);
        
        Optional<ButtonType> result = alert.showAndWait();
        // Comparing by reference works because the same ButtonType instances were installed on the
        // alert above.
        if (result.get() == buttonTypeReport){
            ReportForm frm = new ReportForm();
            frm.setTitle("Send issue report about the Application error");
            frm.SetMessageSubject("Application error");
            // The report carries the shown message and the details, if any, joined by a carriage
            // return.
            frm.SetInternalDetails(details == null ? message : message + "\r" + details);
            frm.SetAdditionalFiles(additionalFilesLabel, additionalFiles);
            frm.showAndWait();
        }
    }
    
    public void ShowInternalAppError(String details, String additionalFilesLabel, List<Path> additionalFiles) {
        ButtonType buttonTypeReport = new ButtonType("Report issue");
        ButtonType buttonTypeClose = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);

        // The header text is fixed here, and the details go to the report form exactly as
        // received, null included.
        Alert alert = TAlertHelper.CreateAlert(AlertType.ERROR, null, "We're sorry - an application error has occurred");
        alert.getButtonTypes().setAll(buttonTypeReport, buttonTypeClose);
        
        if (details != null && !details.isEmpty())
            TAlertHelper.AddAlertDetails(alert, details);
        
        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == buttonTypeReport){
            ReportForm frm = new ReportForm();
            frm.setTitle("Send issue report about Internal Application error");
            frm.SetMessageSubject("Internal Application error");
            frm.SetInternalDetails(details);
            frm.SetAdditionalFiles(additionalFilesLabel, additionalFiles);
            frm.showAndWait();
        }        
    }
    
    public void ShowFatalApplicationError(String details, String additionalFilesLabel, List<Path> additionalFiles) {
        ButtonType buttonTypeReport = new ButtonType("Report issue");
        ButtonType buttonTypeClose = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);

        Alert alert = TAlertHelper.CreateAlert(AlertType.ERROR, null, "We're sorry - a fatal application error has occurred.\nApplication will be closed");
        alert.getButtonTypes().setAll(buttonTypeReport, buttonTypeClose);
        
        // Unlike the methods above, only null is checked here, so empty details still get a
        // details section.
        if (details != null)
            TAlertHelper.AddAlertDetails(alert, details);
        
        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == buttonTypeReport){
            // The report form is opened only when the application context is initialized;
            // otherwise the details are sent directly as a simple email report.
            if (TFXApplicationContext.GetInstance().IsInited()){
                ReportForm frm = new ReportForm();
                frm.setTitle("Send issue report about Fatal Application error");
                frm.SetMessageSubject("Fatal Application error");
                frm.SetInternalDetails(details);
                frm.SetAdditionalFiles(additionalFilesLabel, additionalFiles);
                frm.showAndWait();
            }
                
            else{
                TEmailReporter.SendSimpleReportMessage("Fatal Application error", details);
            }
                
        }        
        
        // Reached after either button: Platform.exit stops the JavaFX toolkit, and System.exit(0)
        // then ends the JVM.
        Platform.exit();
        System.exit(0);        
    }    
}
