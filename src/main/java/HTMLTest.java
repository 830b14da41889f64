/*
 * Sends one HTML mail by hand: main sets up a named MailManager for SMTP with login, stores it in
 * a Jetty servlet context whose resource base is the first argument, and then runs an HTMLMail
 * page holding one InlineImage whose src is the second argument. The manager is placed in the
 * application under HTMLMail.MAIL_MANAGER_KEY before execute, as HTMLMailTest also does.
 */
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletContext;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.telteria.hyacinth.Mail;
import org.telteria.hyacinth.MailManager;
import org.telteria.hyacinth.jasmine.HTMLMail;
import org.telteria.hyacinth.jasmine.IMailSendListener;
import org.telteria.hyacinth.jasmine.InlineImage;
import org.telteria.jasmine2.engine.HttpContext;

public class HTMLTest {
    /**
     * args: the application's folder and the image's src, an http:// or https:// URL or a path in
     * that folder.
     */
    public static void main (String[] args) throws Exception {
        MailManager mm = MailManager.getMailManager ("a");
        mm.setNeedAuth (true);
        mm.setPassword ("PASSWORD_PLACEHOLDER");
        mm.setUserName ("sender@mailer.example");
        // System properties smtp.server and smtp.port override the defaults; Integer.getInteger
        // gives 25 when smtp.port is unset or is not a number.
        mm.setSmtpServer (System.getProperty ("smtp.server", "smtp.163.com"));
        mm.setSmtpPort (Integer.getInteger ("smtp.port", 25));
        ServletContextHandler handler = new ServletContextHandler ();
        // With no arguments, main stops here with ArrayIndexOutOfBoundsException before any mail
        // is built.
        handler.setResourceBase (args [0]);
        ServletContext application = handler.getServletContext ();
        application.setAttribute (HTMLMail.MAIL_MANAGER_KEY, mm);

        HTMLMail page = new HTMLMail ();
        Mail mail = page.getMail ();
        mail.setFrom ("sender@mailer.example");
        mail.setTo (Arrays.asList ("recipient1@company.example", "recipient2@company.example"));
        mail.setSubject ("first HTML mail from JAVA");
        InlineImage logo = new InlineImage ();
        // HTMLMailTest expects an image with id logo to be sent with Content-ID <logo> and to be
        // referred to as cid:logo in the HTML part.
        logo.setId ("logo");
        logo.setSrc (args [1]);
        page.addControl (logo);
        page.addMailSendListener (new IMailSendListener () {
            public void send (Mail mail) {
                System.out.println ("sent: " + mail.getSubject ());
            }
        });
        // The PrintWriter flushes on each println, and it prints the rendered page to the console.
        page.execute (new HttpContext (application), new PrintWriter (System.out, true));
    }
}
