/*
 * Sends one plain-text message through the shared manager named "a" with SMTP authentication. The
 * host and port come from the system properties smtp.server and smtp.port when they are set.
 */
import java.util.Arrays;

import org.telteria.hyacinth.Mail;
import org.telteria.hyacinth.MailManager;

public class Test {
    public static void main (String[] args) throws Exception {
        MailManager mm = MailManager.getMailManager ("a");
        mm.setNeedAuth (true);
        mm.setPassword ("PASSWORD_PLACEHOLDER");
        mm.setUserName ("sender@mailer.example");
        mm.setSmtpServer (System.getProperty ("smtp.server", "smtp.163.com"));
        // Integer.getInteger returns 25 when smtp.port is missing or not a number.
        mm.setSmtpPort (Integer.getInteger ("smtp.port", 25));
        Mail mail = new Mail ();
        mail.setFrom ("sender@mailer.example");
        mail.setTo (Arrays.asList ("recipient1@company.example", "recipient2@company.example"));
        mail.setSubject ("first mail from JAVA");
        mail.setBody ("First mail from JAVA!");
        mm.send (mail);
    }
}
