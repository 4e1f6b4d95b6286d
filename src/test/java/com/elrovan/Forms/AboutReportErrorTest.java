/*
 * Drives the About form, the issue report form and the error dialogs end to end. A GreenMail SMTP
 * server is started before each test and stopped after it to catch the reports sent. The About
 * test checks the displayed settings, the report button and opening the log folder. The report
 * test checks each mail's recipient, sender, subject, body and zipped attachments; it also checks
 * failure with the server down and that a report cancelled during a hanging connection is never
 * delivered. The error test checks that dialog details reach the report form. After each test the
 * application context is rebuilt from the default test resources.
 */
package com.elrovan.Forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Error.TErrorReportHelper;
import com.elrovan.FxTestSupport;
import com.elrovan.Utils.TEmailReporter;
import com.elrovan.Utils.TFXShowErrorHelper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AboutReportErrorTest {
    /**
     * Replaced mid-test by a server on another port, so the after-each step stops whichever one is
     * current.
     */
    GreenMail mGreenMail;

    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    @BeforeEach
    void startMailServer() {
        mGreenMail = new GreenMail(ServerSetupTest.SMTP);
        mGreenMail.start();
    }

    @AfterEach
    void stopMailServer() throws Exception {
        mGreenMail.stop();
        // The About test switches the context to the plain resource folder; re-initialising keeps
        // later tests on the default settings.
        TApplicationContext.Init("TestBase", "TestApp", FxTestSupport.RESOURCE_FOLDER);
    }

    static Stage waitTitle(String title) throws Exception {
        return FxTestSupport.WaitWindow(s -> title.equals(s.getTitle()));
    }

    /**
     * Reads the text of a labelled control looked up by id in the stage's scene.
     */
    static String text(Stage stage, String id) {
        return ((Labeled)stage.getScene().lookup("#" + id)).getText();
    }

    /**
     * Relies on the dialog's expandable content being a GridPane whose first child is the TextArea
     * with the details.
     */
    static String details(DialogPane pane) {
        return ((TextArea)((GridPane)pane.getExpandableContent()).getChildren().get(0)).getText();
    }

    @Test
    void aboutShowsSettingsAndOpensReport() throws Exception {
        // Show does not return until About closes, so it is started without waiting and its future
        // is collected after OK.
        Future<Object> shown = FxTestSupport.StartOnFx(() -> {
            AboutForm.Show();
            return null;
        });
        Stage about = waitTitle("About");
        assertEquals("Test App", text(about, "mProduct"));
        assertEquals("1.2.3", text(about, "mVersion"));
        assertEquals("Elrovan Test", text(about, "mVendor"));
        assertEquals("http://localhost/vendor", text(about, "mSite"));
        assertEquals("http://localhost/help", text(about, "mHelp"));
        assertEquals("support@localhost", text(about, "mSupport"));
        assertEquals("(c) Elrovan Test", text(about, "mCopyright"));
        assertTrue(about.getScene().lookup("#mLogo").isVisible());

        // The report button opens its own window; closing it returns to About.
        FxTestSupport.Fire(about, "mSendReportButton");
        FxTestSupport.Fire(waitTitle("Send issue Report"), "mCloseButton");

        // An existing log folder: the desktop opens it and About closes, or nothing here can open
        // it and the IOException shows; either way the FX thread goes on (a freeze times out).
        Files.createDirectories(Paths.get(TApplicationContext.GetInstance().GetLogFolder()));
        FxTestSupport.Fire(about, "mOpenLogFolderButton");
        FxTestSupport.WaitUntil(() -> !about.isShowing()
                || Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane));
        if (about.isShowing()) {
            DialogPane error = FxTestSupport.WaitDialog("We're sorry - an application error has occurred");
            assertTrue(details(error).contains("java.io.IOException"), details(error));
            FxTestSupport.Press(error, "Close");
            FxTestSupport.Fire(about, "mOkButton");
        }
        // Returning within ten seconds proves About has closed.
        shown.get(10, TimeUnit.SECONDS);

        // Without copyright and help page their rows leave the grid; a log folder that does not
        // exist can't be opened, which shows the internal error.
        TApplicationContext.Init("TestBase", "TestApp", "src/test/resources/app-plain");
        shown = FxTestSupport.StartOnFx(() -> {
            AboutForm.Show();
            return null;
        });
        Stage plain = waitTitle("About");
        // The rows are unmanaged, so they take no space in the grid rather than just being hidden.
        assertFalse(plain.getScene().lookup("#mCopyright").isManaged());
        assertFalse(plain.getScene().lookup("#mCopyrightLabel").isManaged());
        assertFalse(plain.getScene().lookup("#mHelp").isManaged());
        assertFalse(plain.getScene().lookup("#mLogo").isVisible());
        FxTestSupport.Fire(plain, "mOpenLogFolderButton");
        FxTestSupport.Press(FxTestSupport.WaitDialog("We're sorry - an application error has occurred"), "Close");
        // The error dialog leaves About open here, unlike a successful open.
        assertTrue(plain.isShowing());
        FxTestSupport.Fire(plain, "mOkButton");
        shown.get(10, TimeUnit.SECONDS);
    }

    /**
     * Builds and shows a filled report form on the FX thread; a null file list hides the
     * additional-files box.
     */
    ReportForm openReport(String email, List<Path> additionalFiles) throws Exception {
        return FxTestSupport.OnFx(() -> {
            ReportForm form = new ReportForm();
            form.mEMail.setText(email);
            form.mDetails.setText("It crashed on save");
            form.SetInternalDetails("internal trace");
            form.SetAdditionalFiles("dump", additionalFiles);
            form.show();
            return form;
        });
    }

    @Test
    void reportIsMailedWithAttachments(@TempDir Path tmp) throws Exception {
        Path logs = Paths.get(TApplicationContext.GetInstance().GetLogFolder());
        Files.createDirectories(logs);
        // A file in the log folder gives the log attachment some content.
        Files.writeString(logs.resolve("test.log"), "log line");
        Path dump = Files.writeString(tmp.resolve("dump.txt"), "dump data");

        ReportForm form = openReport("user@localhost", List.of(dump));
        assertTrue(form.mAttachAdditionals.isVisible());
        assertEquals("Attach dump", form.mAttachAdditionals.getText());
        FxTestSupport.Fire(form, "mSendButton");
        FxTestSupport.Press(FxTestSupport.WaitDialog("Report has been successfully sent."), "OK");

        // The count is the total received so far, so it rises to 2 and 3 for later messages.
        assertTrue(mGreenMail.waitForIncomingEmail(5000, 1));
        MimeMessage message = mGreenMail.getReceivedMessages()[0];
        assertEquals("support@localhost", message.getAllRecipients()[0].toString());
        assertEquals("user@localhost", message.getFrom()[0].toString());
        assertEquals("[Test App 1.2.3] User issue report", message.getSubject());
        // Part 0 is the text body and part 1 the zip archive.
        MimeMultipart content = (MimeMultipart)message.getContent();
        String body = GreenMailUtil.getBody(content.getBodyPart(0));
        assertTrue(body.contains("It crashed on save") && body.contains("internal trace"), body);
        List<String> attached = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(content.getBodyPart(1).getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                attached.add(entry.getName());
            }
        }
        // Entries come in order: logs, then configuration files, then the additional files.
        assertEquals(List.of("test.log", "application.properties", "TestApp.properties", "dump.txt"), attached);

        // Without the user's address the report still goes out, from the support address.
        form = openReport("", null);
        assertFalse(form.mAttachAdditionals.isVisible());
        FxTestSupport.Fire(form, "mSendButton");
        FxTestSupport.Press(FxTestSupport.WaitDialog("Report has been successfully sent."), "OK");
        assertTrue(mGreenMail.waitForIncomingEmail(5000, 2));
        // With no address typed, the support address becomes the sender.
        assertEquals("support@localhost", mGreenMail.getReceivedMessages()[1].getFrom()[0].toString());

        // The fatal error's plain report needs no form.
        TEmailReporter.SendSimpleReportMessage("Fatal Application error", "fatal trace");
        assertTrue(mGreenMail.waitForIncomingEmail(5000, 3));
        assertTrue(GreenMailUtil.getBody(mGreenMail.getReceivedMessages()[2]).contains("fatal trace"));

        // With no server listening, sending fails and the failure dialog must appear.
        mGreenMail.stop();
        form = openReport("user@localhost", null);
        FxTestSupport.Fire(form, "mSendButton");
        FxTestSupport.Press(FxTestSupport.WaitDialog("Report sending failed!"), "OK");

        // A slow server: the connection hangs until the user has cancelled, then goes through to
        // GreenMail, which must get no message.
        mGreenMail = new GreenMail(new ServerSetup(3026, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mGreenMail.start();
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        try (ServerSocket slow = new ServerSocket(3025, 1, InetAddress.getLoopbackAddress())) {
            // Relay thread: accept the reporter, connect to GreenMail, signal, wait for release,
            // then pump bytes both ways with a second thread; exceptions are swallowed because the
            // sockets close when the test ends.
            new Thread(() -> {
                try (Socket client = slow.accept(); Socket server = new Socket(InetAddress.getLoopbackAddress(), 3026)) {
                    connected.countDown();
                    release.await();
                    Thread back = new Thread(() -> {
                        try {
                            server.getInputStream().transferTo(client.getOutputStream());
                        } catch (Exception ex) {
                        }
                    });
                    back.start();
                    client.getInputStream().transferTo(server.getOutputStream());
                    back.join();
                } catch (Exception ex) {
                }
            }).start();
            ReportForm slowForm = openReport("user@localhost", null);
            FxTestSupport.OnFx(() -> {
                slowForm.mAttachLogs.setSelected(false);
                slowForm.mAttachConfigs.setSelected(false);
                return null;
            });
            FxTestSupport.Fire(slowForm, "mSendButton");
            assertTrue(connected.await(10, TimeUnit.SECONDS));
            // Closing the form while the connection hangs cancels the send.
            FxTestSupport.Fire(slowForm, "mCloseButton");
            FxTestSupport.WaitUntil(() -> !slowForm.isShowing());
            // Released only once the form is gone, so anything still sent comes after the cancel,
            // and GreenMail must receive nothing within two seconds.
            release.countDown();
            assertFalse(mGreenMail.waitForIncomingEmail(2000, 1));
        }
    }

    @Test
    void errorDialogsCarryDetailsIntoTheReport(@TempDir Path tmp) throws Exception {
        // Started without waiting because the dialog stays up until it is pressed.
        FxTestSupport.StartOnFx(() -> {
            TErrorReportHelper.ShowInternalAppError(new IllegalStateException("boom"));
            return null;
        });
        DialogPane pane = FxTestSupport.WaitDialog("We're sorry - an application error has occurred");
        assertTrue(details(pane).contains("java.lang.IllegalStateException: boom"));
        // The report form opened from the dialog carries the stack trace as internal details.
        FxTestSupport.Press(pane, "Report issue");
        ReportForm report = (ReportForm)waitTitle("Send issue report about Internal Application error");
        assertTrue(report.mInternalDetails.contains("IllegalStateException: boom"));
        FxTestSupport.Fire(report, "mCloseButton");

        Path dump = Files.writeString(tmp.resolve("dump.txt"), "dump data");
        FxTestSupport.StartOnFx(() -> {
            new TFXShowErrorHelper().ShowApplicationError("Disk is full", "no space left", "disk dump", List.of(dump));
            return null;
        });
        pane = FxTestSupport.WaitDialog("Disk is full");
        assertEquals("no space left", details(pane));
        FxTestSupport.Press(pane, "Report issue");
        report = (ReportForm)waitTitle("Send issue report about the Application error");
        // Internal details join the dialog's title and details with a carriage return.
        assertEquals("Disk is full\rno space left", report.mInternalDetails);
        assertEquals("Attach disk dump", report.mAttachAdditionals.getText());
        FxTestSupport.Fire(report, "mCloseButton");
        // Copied to an effectively final variable so the lambda can read it.
        ReportForm closing = report;
        FxTestSupport.WaitUntil(() -> !closing.isShowing());
    }
}
