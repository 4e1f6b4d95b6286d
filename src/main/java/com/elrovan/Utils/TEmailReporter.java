/*
 * Builds issue-report e-mails and sends the minimal one. BuildReportMessage rereads
 * application.properties to create the mail session and addresses the message to supportEmail. It
 * writes a text body with the user's address, the user's description and the internal details,
 * then zips logs, config files and extra files into one attachment. SendSimpleReportMessage calls
 * it with nothing attached and no token, and passes the result to Transport.send.
 */
package com.elrovan.Utils;

import com.elrovan.Application.TApplicationContext;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;

/**
 * Builds issue reports as e-mails to the application's supportEmail. The SMTP settings are the
 * mail.* keys of the resource folder's application.properties.
 */
public class TEmailReporter {

    /**
     * The chosen files are zipped into tmpFolder and attached. Returns null once cancelToken is
     * cancelled; tmpFolder may be null when nothing is attached.
     */
    public static Message BuildReportMessage(String subject, Path tmpFolder, String internalDetails,
            String userEMail, String userDetails, boolean attachLogs, boolean attachConfigs,
            List<Path> additionalFiles, CancellationToken cancelToken) throws Exception {
        // Requires TApplicationContext.Init to have run; otherwise context is null and the next
        // calls throw.
        TApplicationContext context = TApplicationContext.GetInstance();
        Path resourceFolder = Paths.get(context.GetResourceFolder());
        // The file is loaded again here because the context exposes single properties only, while
        // Session.getInstance needs the whole set, including the mail.* keys.
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(resourceFolder.resolve("application.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        MimeMessage message = new MimeMessage(Session.getInstance(settings));
        InternetAddress supportAddress = new InternetAddress(context.GetApplicationProperty("supportEmail"));
        message.setRecipient(Message.RecipientType.TO, supportAddress);
        // Without a user address, the message appears to come from the support address itself.
        // With one, both From and Reply-To are the user's address, so a reply reaches the user.
        if (Strings.isNullOrEmpty(userEMail)) {
            message.setFrom(supportAddress);
        } else {
            message.setFrom(new InternetAddress(userEMail));
            message.setReplyTo(new InternetAddress[] { new InternetAddress(userEMail) });
        }
        // With title Example, version 1.0 and subject Crash, this gives [Example 1.0] Crash.
        // Missing keys leave those parts empty.
        message.setSubject("[" + context.GetAppTitle() + " " + context.GetAppVersion() + "] " + subject);

        MimeMultipart content = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("User e-mail: " + (Strings.isNullOrEmpty(userEMail) ? "not given" : userEMail)
                + "\n\n" + (userDetails == null ? "" : userDetails)
                + "\n\nInternal details:\n" + (internalDetails == null ? "" : internalDetails), "UTF-8");
        content.addBodyPart(text);

        List<Path> files = new ArrayList<>();
        // Only regular files directly inside the log folder are taken; subfolders are skipped.
        if (attachLogs && Files.isDirectory(Paths.get(context.GetLogFolder()))) {
            try (Stream<Path> logs = Files.list(Paths.get(context.GetLogFolder()))) {
                files.addAll(logs.filter(Files::isRegularFile).collect(Collectors.toList()));
            }
        }
        if (attachConfigs) {
            files.add(resourceFolder.resolve("application.properties"));
            files.add(resourceFolder.resolve(context.GetAppName() + ".properties"));
        }
        if (additionalFiles != null) {
            files.addAll(additionalFiles);
        }
        // tmpFolder is touched only when something is attached, which is why
        // SendSimpleReportMessage can pass null.
        if (!files.isEmpty()) {
            Path zipFile = tmpFolder.resolve("report.zip");
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(zipFile))) {
                for (Path file : files) {
                    // The token is checked before each file is copied. On cancel, the method
                    // returns null, and try-with-resources still closes the partly written
                    // report.zip in tmpFolder.
                    if (cancelToken != null && cancelToken.isCancelled()) {
                        return null;
                    }
                    // Entries use the bare file name, so two files with the same name from
                    // different folders collide. ZipOutputStream rejects a duplicate entry name
                    // with an exception.
                    zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(zipFile.toFile());
            content.addBodyPart(attachment);
        }
        message.setContent(content);
        message.saveChanges();
        // Checked once more because a cancel can arrive while the attachment and content are being
        // built.
        return cancelToken != null && cancelToken.isCancelled() ? null : message;
    }

    /**
     * Sends the details alone, without the FX context: the fatal error's report. A failure is
     * only logged, since the application is about to exit.
     */
    public static void SendSimpleReportMessage(String subject, String details) {
        try {
            // Passes no token and no attachment flags, so only the subject and details go out. Any
            // failure, including a failure to build the message, ends in the log line below.
            Transport.send(BuildReportMessage(subject, null, details, null, null, false, false, null, null));
        } catch (Exception ex) {
            LogManager.getLogger(TEmailReporter.class).error("SendSimpleReportMessage failed", ex);
        }
    }
}
