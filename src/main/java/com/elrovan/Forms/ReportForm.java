/*
 * Collects a user's issue description and optional attachments and e-mails them without blocking
 * the JavaFX thread. handleSend locks the form and starts a worker thread. The worker builds the
 * message in a temporary folder and sends it through sendMessage on yet another thread. It then
 * deletes the folder and hands the outcome back to the UI thread with Platform.runLater.
 * mIsSending and the shared CancellationToken link the Close/Cancel button to the workers: while a
 * send is running, the button cancels instead of closing. mSendResult carries the outcome across
 * threads: 0 success, 1 failure, -1 cancelled or nothing sent.
 */
package com.elrovan.Forms;

import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Utils.CancellationToken;
import com.elrovan.Utils.ICancelListener;
import com.elrovan.Utils.TAlertHelper;
import com.elrovan.Utils.TEmailReporter;
import com.elrovan.Utils.TFileUtils;

import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.mail.Message;
import javax.mail.Transport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportForm extends Stage {

    @FXML
    TextField mEMail;
    @FXML
    TextArea mDetails;
    @FXML
    CheckBox mAttachLogs;
    @FXML
    CheckBox mAttachConfigs;
    @FXML
    CheckBox mAttachAdditionals;
    @FXML
    Label mStatus;
    @FXML
    Button mCloseButton, mSendButton;

    /**
     * Volatile because the worker thread writes it and handleClose reads it on the JavaFX thread.
     */
    private volatile boolean mIsSending = false;
    private CancellationToken mCancelToken = new CancellationToken();
    /**
     * Written by the worker, the send thread and the cancel listener, then read inside runLater to
     * pick the alert.
     */
    private int mSendResult = 0;

    /**
     * Extra text passed to the message builder; set it through SetInternalDetails before the form
     * is shown.
     */
    protected String mInternalDetails = null;
    protected String mMessageSubject = "User issue report";
    /**
     * Used only when the additional-files checkbox is both visible and selected.
     */
    protected List<Path> mAdditionalFiles = null;

    private Logger mLogger = LogManager.getLogger(ReportForm.class.getName());

    public static void Show() {
        ReportForm reportForm = new ReportForm();
        reportForm.showAndWait();
    }

    public ReportForm(){
        initOwner(TFXApplicationContext.GetInstance().GetMainWindow());
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("ReportForm.fxml"));
        fxmlLoader.setController(this);
        try {
            setScene(new Scene(fxmlLoader.load()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        TFXApplicationContext.GetInstance().SetSceneStyles(getScene(), "ReportForm");
        setMinWidth(300);
        setMinHeight(200);
        setTitle("Send issue Report");
        getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
        initModality(Modality.APPLICATION_MODAL);
    }

    @FXML
    void handleClose(Event ev) {
        // While sending, the button reads "Cancel". Cancelling the token fires the listener
        // registered in sendMessage, which interrupts the send thread.
        if(mIsSending) {
            mLogger.info("Cancel sending");
            mCancelToken.cancel();
        } else
            close();
    }

    @FXML
    void handleSend(Event ev) {
        mStatus.setText("Sending e-mail ...");
        lockForm(true);
        // Set before the worker starts, so a Cancel pressed at once already cancels.
        mIsSending = true;
        Thread sendThread = new Thread(()->{
            // Starts at -1, so an early cancel or a null message ends with no alert. sendMessage
            // sets 0 when it begins, and failures set 1.
            mSendResult = -1;
            try {
                Path tmpFolder = TFileUtils.CreateTempFolder();
                try {
                    Message msg = TEmailReporter.BuildReportMessage(
                            mMessageSubject, tmpFolder,
                            mInternalDetails, mEMail.getText(), mDetails.getText(),
                            mAttachLogs.isSelected(), mAttachConfigs.isSelected(),
                            mAttachAdditionals.isVisible() && mAttachAdditionals.isSelected() ? mAdditionalFiles : null,
                            mCancelToken
                    );
                    // A cancel during message building means nothing is sent.
                    if(!mCancelToken.isCancelled() && msg != null)
                        sendMessage(msg);
                } finally {
                    // Runs whether building and sending succeed, fail or are cancelled. Any
                    // exception thrown in this block is caught below and counts as a failure.
                    TFileUtils.RemovePath(tmpFolder);
                }
            } catch(Exception ex) {
                mLogger.error("EMail sending failed!", ex);
                mSendResult = 1;
            }
            // Cleared before the UI hand-off, so a Cancel press from now on just closes the form.
            mIsSending = false;
            Platform.runLater(()->{
                mCancelToken.reset();
                lockForm(false);
                mStatus.setText("");
                // Example: cancel while connecting leaves -1, so neither alert appears and the
                // form simply closes.
                if(mSendResult == 0)
                    TAlertHelper.ShowMessage("Report has been successfully sent.");
                else if(mSendResult == 1)
                    TAlertHelper.ShowError("Report sending failed!");
                // The form closes after every outcome, including cancellation.
                close();
            });
        });
        sendThread.start();
    }

    /**
     * Runs on the worker thread and returns once the send thread has finished or a cancellation
     * has been seen.
     */
    private void sendMessage(Message msg) {
        mSendResult = 0;
        ICancelListener cancelListener = null;
        try {
            // Connecting and sending block with no timeout here, so they get their own thread that
            // the cancel listener interrupts. A cancel while connecting stops the message before
            // it is sent; the thread closes its own transport.
            Thread sndThread = new Thread(()->{
                try {
                    Transport transport = msg.getSession().getTransport();
                    transport.connect();
                    try {
                        // If an interrupt arrived during connect without raising an exception, the
                        // message is skipped here.
                        if(!Thread.currentThread().isInterrupted())
                            transport.sendMessage(msg, msg.getAllRecipients());
                    } finally {
                        transport.close();
                    }
                } catch (Exception ex) {
                    // Once cancelled, an exception is not counted as a failure.
                    if(!mCancelToken.isCancelled()) {
                        mLogger.error("EMail sending failed!", ex);
                        mSendResult = 1;
                    }
                }
            });
            // Checked after the thread is created but before it starts, so a cancel pressed while
            // the message was being built ends here with -1 and nothing is sent.
            if(mCancelToken.isCancelled()) {
                mSendResult = -1;
                return;
            }
            cancelListener = ()->{
                try {
                    sndThread.interrupt();
                    // Runs on the cancelling thread. The send thread's catch leaves this -1 alone
                    // because the token is already cancelled.
                    mSendResult = -1;
                } catch (Exception ex) {
                    mLogger.error("EMail sending cancellation failed!", ex);
                }
            };
            mCancelToken.addListener(cancelListener);
            sndThread.start();
            // Wait for the send thread, checking for cancellation every second
            do {
                // The one-second timeout lets the loop recheck the token even if the interrupt
                // does not unblock the transport. Returning here keeps whatever result the send
                // thread set: 0 or 1.
                sndThread.join(1000);
                if(!sndThread.isAlive())
                    return;
            } while(!mCancelToken.isCancelled());
            // Reached only when a cancellation was seen while the send thread was still alive;
            // that thread is left to end on its own.
            mSendResult = -1;
        } catch(InterruptedException ex) {
            mLogger.error("sendThread.join(1000) failed!", ex);
            // An interrupt of this waiting thread is counted as a failure.
            mSendResult = 1;
        } finally {
            mCancelToken.removeListener(cancelListener);
        }
    }

    /**
     * true disables the inputs and the Send button and relabels Close as "Cancel"; false restores
     * them.
     */
    private void lockForm(boolean lockMode) {
        mEMail.setDisable(lockMode);
        mDetails.setDisable(lockMode);
        mAttachLogs.setDisable(lockMode);
        mAttachConfigs.setDisable(lockMode);
        mSendButton.setDisable(lockMode);
        mCloseButton.setText(lockMode ? "Cancel" : "Close");
    }

    public void SetInternalDetails(String details) {
        mInternalDetails = details;
    }

    public void SetMessageSubject(String subject) {
        mMessageSubject = subject;
    }

    /**
     * A non-empty list shows, includes and pre-checks the checkbox. For example, desc
     * "screenshots" gives the label "Attach screenshots", while a null or empty desc gives the
     * default label. A null or empty list hides and unchecks the box, so handleSend passes null.
     */
    public void SetAdditionalFiles(String desc, List<Path> additionalFiles) {
        mAdditionalFiles = additionalFiles;
        if(mAdditionalFiles != null && !mAdditionalFiles.isEmpty()) {
            mAttachAdditionals.setVisible(true);
            mAttachAdditionals.setManaged(true);
            mAttachAdditionals.setSelected(true);
            mAttachAdditionals.setText(
                    desc == null || desc.isEmpty() ? "Attach Additional files" : "Attach " + desc
            );
        } else {
            mAttachAdditionals.setVisible(false);
            mAttachAdditionals.setManaged(false);
            mAttachAdditionals.setSelected(false);
        }
    }

}
