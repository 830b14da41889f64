/*
 * Tests Mail.buildMessage and MailManager.send against a GreenMail SMTP server that is started on
 * a free port before each test and stopped after it. start points the manager at that server, logs
 * in as GreenMail's only user, and builds a mail to two recipients whose body is an img tag
 * referring to cid:logo. One test sends it as plain text with debug on and reads each recipient's
 * inbox. One expects a wrong password to fail the login. One builds an Html message with an
 * attachment without sending it.
 */
package org.telteria.hyacinth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

class MailManagerTest {
    private GreenMail greenMail = new GreenMail (ServerSetupTest.SMTP.dynamicPort ());
    private MailManager manager = MailManager.getMailManager ("test");
    private Mail mail = new Mail ();

    @BeforeEach
    void start () {
        greenMail.start ();
        // The login name is the address itself, and it matches the user name and password that
        // start gives the manager.
        greenMail.setUser ("sender@mailer.example", "sender@mailer.example", "secret");
        manager.setSmtpServer ("127.0.0.1");
        manager.setSmtpPort (greenMail.getSmtp ().getPort ());
        manager.setNeedAuth (true);
        manager.setUserName ("sender@mailer.example");
        // start sets the password again before every test, so the wrong password set by
        // wrongPasswordIsRefused does not carry into the next test.
        manager.setPassword ("secret");
        mail.setFrom ("sender@mailer.example");
        mail.setTo (Arrays.asList ("a@company.example", "b@company.example"));
        mail.setSubject ("first mail");
        // The type stays Plain unless a test sets Html, so in the send test this markup is
        // delivered as literal text.
        mail.setBody ("<img src=\"cid:logo\">");
    }

    @AfterEach
    void stop () {
        greenMail.stop ();
    }

    @Test
    void plainMailWithLoginReachesEveryRecipientWithDebugOutput () throws Exception {
        mail.setDebug (true);
        PrintStream out = System.out;
        ByteArrayOutputStream debug = new ByteArrayOutputStream ();
        // Debug output is expected on System.out, so the test captures it in a buffer, and the
        // finally block puts the console back even if send throws.
        System.setOut (new PrintStream (debug, true));
        try {
            manager.send (mail);
        } finally {
            System.setOut (out);
        }
        // An AUTH command in the SMTP dialogue shows that the login took place.
        assertTrue (debug.toString ().contains ("AUTH"));
        for (String to : Arrays.asList ("a@company.example", "b@company.example")) {
            // The server is new for each test, so each inbox holds exactly this one message at
            // index 0.
            MimeMessage received = greenMail.getManagers ().getImapHostManager ()
                    .getInbox (greenMail.getUserManager ().getUserByEmail (to)).getMessages ().get (0).getMimeMessage ();
            assertEquals ("first mail", received.getSubject ());
            assertTrue (received.isMimeType ("text/plain"));
            assertEquals ("<img src=\"cid:logo\">", received.getContent ());
        }
    }

    @Test
    void wrongPasswordIsRefused () {
        manager.setPassword ("wrong");
        // JavaMail throws AuthenticationFailedException when the server rejects the login.
        assertThrows (AuthenticationFailedException.class, () -> manager.send (mail));
    }

    @Test
    void htmlMailWithAttachmentIsRelatedMultipart () throws Exception {
        mail.setType (MailType.Html);
        HexAttachment attachment = new HexAttachment (new byte[] {1, 2, 3}, "image/png");
        attachment.setFileName ("logo.png");
        mail.addAttachement ("logo", attachment);
        // The session only builds the message and nothing is sent, so empty properties are enough.
        MimeMessage message = mail.buildMessage (Session.getInstance (new Properties ()));
        // saveChanges writes the Content-Type headers from the content, and the isMimeType checks
        // below read those headers.
        message.saveChanges ();

        // buildMessage chooses the related subtype because the type is Html and there is an
        // attachment.
        assertTrue (message.isMimeType ("multipart/related"));
        MimeMultipart multipart = (MimeMultipart) message.getContent ();
        assertTrue (multipart.getBodyPart (0).isMimeType ("text/html"));
        assertEquals ("<img src=\"cid:logo\">", multipart.getBodyPart (0).getContent ());
        MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart (1);
        assertEquals ("logo.png", part.getFileName ());
        // The attachment's map key, logo, becomes the Content-ID in angle brackets.
        assertEquals ("<logo>", part.getContentID ());
        assertTrue (part.isMimeType ("image/png"));
    }
}
