/*
 * Tests HTMLMail from start to finish. Each test puts one InlineImage with id logo on a page and
 * runs the page in a Jetty servlet context whose resource base is src/test/resources and whose
 * application holds a MailManager aimed at a new GreenMail server. The image comes from a
 * data-source row, from a file in that folder, or from a local HTTP or HTTPS server started by the
 * test. In each of these cases the mail must be a multipart whose first part is HTML referring to
 * cid:logo and whose second part carries the exact PNG bytes with Content-ID <logo>. Other tests
 * expect bad bindings, and use outside HTMLMail, to fail.
 */
package org.telteria.hyacinth.jasmine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.telteria.hyacinth.MailManager;
import org.telteria.jasmine2.engine.HttpContext;
import org.telteria.jasmine2.events.EventException;
import org.telteria.jasmine2.web.controls.Page;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

class HTMLMailTest {
    /**
     * A dynamic port keeps the SMTP server from clashing with any port already in use.
     */
    private GreenMail greenMail = new GreenMail (ServerSetupTest.SMTP.dynamicPort ());
    private ServletContextHandler handler = new ServletContextHandler ();
    private InlineImage logo = new InlineImage ();
    private byte []png;

    @BeforeEach
    void start () throws Exception {
        greenMail.start ();
        // HTMLMail reads the manager from the application once, so every test sets this one.
        MailManager manager = MailManager.getMailManager ("jasmine");
        manager.setSmtpServer ("127.0.0.1");
        manager.setSmtpPort (greenMail.getSmtp ().getPort ());
        // The path is relative to the working directory, so the tests must run from the project
        // root, and a src such as logo.png resolves inside this folder.
        handler.setResourceBase ("src/test/resources");
        handler.getServletContext ().setAttribute (HTMLMail.MAIL_MANAGER_KEY, manager);
        // The same bytes are served to the page and compared with what arrives.
        png = Files.readAllBytes (Paths.get ("src/test/resources/logo.png"));
        logo.setId ("logo");
    }

    @AfterEach
    void stop () {
        greenMail.stop ();
    }

    private void run (Page page) throws Exception {
        // execute only walks controls added before it is called, so logo is added first; the
        // rendered HTML goes to a StringWriter and is dropped.
        page.addControl (logo);
        page.execute (new HttpContext (handler.getServletContext ()), new PrintWriter (new StringWriter ()));
    }

    /**
     * Runs an HTMLMail page holding logo and checks the image part of the mail that arrives.
     */
    private void assertSent (String fileName) throws Exception {
        HTMLMail page = new HTMLMail ();
        page.getMail ().setFrom ("sender@mailer.example");
        page.getMail ().setTo (Arrays.asList ("recipient@company.example"));
        CountDownLatch told = new CountDownLatch (1);
        page.addMailSendListener (sent -> told.countDown ());
        run (page);
        // await returns false after ten seconds if the listener never ran, so the test fails
        // instead of hanging.
        assertTrue (told.await (10, TimeUnit.SECONDS));

        // There is one recipient and the server is new, so exactly one message is expected.
        MimeMultipart multipart = (MimeMultipart) greenMail.getReceivedMessages () [0].getContent ();
        assertTrue (multipart.getBodyPart (0).isMimeType ("text/html"));
        // Only the start of the tag is matched, which allows further attributes after src.
        assertTrue (((String) multipart.getBodyPart (0).getContent ()).contains ("<img src=\"cid:logo\""));
        MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart (1);
        assertEquals ("<logo>", part.getContentID ());
        assertEquals (fileName, part.getFileName ());
        assertTrue (part.isMimeType ("image/png"));
        ByteArrayOutputStream data = new ByteArrayOutputStream ();
        // writeTo decodes the transfer encoding, which gives back the raw image bytes for the
        // byte-by-byte comparison.
        part.getDataHandler ().writeTo (data);
        assertArrayEquals (png, data.toByteArray ());
    }

    /**
     * The row is a Map, so the value field and the content type field name its keys; the type key
     * always holds image/png, and contentTypeField chooses whether it is used.
     */
    private void bind (Object data, String contentTypeField) {
        Map<String, Object> row = new HashMap<String, Object> ();
        row.put ("data", data);
        row.put ("type", "image/png");
        logo.setDataSource (row);
        logo.setValueField ("data");
        logo.setContentTypeField (contentTypeField);
    }

    @Test
    void imageBoundToRowIsSentInline () throws Exception {
        bind (png, "type");
        // The test expects the file name logo.png here too, although the row holds no file name.
        assertSent ("logo.png");
    }

    @Test
    void imageFromApplicationResourceTakesTypeFromExtension () throws Exception {
        // The file name has a png extension, and the content type is expected to come from it.
        logo.setSrc ("logo.png");
        assertSent ("logo.png");
    }

    @Test
    void imageFromHttpUrlTakesTypeFromHeader () throws Exception {
        assertSentFrom (HttpServer.create (), "http");
    }

    @Test
    void imageFromHttpsUrlTakesTypeFromHeader () throws Exception {
        char []password = "changeit".toCharArray ();
        KeyStore store = KeyStore.getInstance ("PKCS12");
        try (FileInputStream in = new FileInputStream ("src/test/resources/localhost.p12")) {
            store.load (in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance ("SunX509");
        keys.init (store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance ("PKIX");
        // The trust store is the same store that holds the server's key, so the client trusts the
        // server's own certificate.
        trust.init (store);
        SSLContext ssl = SSLContext.getInstance ("TLS");
        ssl.init (keys.getKeyManagers (), trust.getTrustManagers (), null);
        // This changes the JVM-wide default for every HttpsURLConnection opened afterwards,
        // including in later tests run in the same JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory (ssl.getSocketFactory ());
        HttpsServer server = HttpsServer.create ();
        server.setHttpsConfigurator (new HttpsConfigurator (ssl));
        assertSentFrom (server, "https");
    }

    private void assertSentFrom (HttpServer server, String scheme) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server.bind (new InetSocketAddress ("127.0.0.1", 0), 0);
        // Every path gets the same PNG with an image/png header, whatever path is asked for.
        server.createContext ("/", exchange -> {
            exchange.getResponseHeaders ().set ("Content-Type", "image/png");
            exchange.sendResponseHeaders (200, png.length);
            exchange.getResponseBody ().write (png);
            exchange.close ();
        });
        server.start ();
        try {
            // The path ends in site-logo with no extension, so the type can only come from the
            // response header, and the last path segment is the expected file name.
            logo.setSrc (scheme + "://127.0.0.1:" + server.getAddress ().getPort () + "/images/site-logo");
            assertSent ("site-logo");
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop (0);
        }
    }

    @Test
    void boundImageNeedsContentTypeFieldAndByteData () {
        bind (png, "");
        // An empty contentTypeField is expected to fail with IllegalArgumentException whose
        // message names the field, and to fail before any mail is sent.
        assertEquals ("contentTypeField", assertThrows (IllegalArgumentException.class, () -> run (new HTMLMail ())).getMessage ());
        bind ("not bytes", "type");
        // A value that is not a byte array is expected to fail with IllegalStateException; logo is
        // added again, to a fresh page.
        assertThrows (IllegalStateException.class, () -> run (new HTMLMail ()));
    }

    @Test
    void imageIsValidOnlyInsideHtmlMail () {
        bind (png, "type");
        // On a plain Page the run is expected to end with EventException, which Page.execute
        // throws when a control's validate listeners report it invalid.
        assertThrows (EventException.class, () -> run (new Page ()));
    }
}
