/*
 * A page whose rendered HTML becomes the body of an HTML mail that is sent in the background.
 * During data binding, inline controls add attachments to this page's Mail. render captures the
 * page output in memory and stores it as the body. It then starts a thread that sends the mail
 * through the MailManager stored as an application attribute and notifies the listeners.
 */
package org.telteria.hyacinth.jasmine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telteria.hyacinth.HexAttachment;
import org.telteria.hyacinth.Mail;
import org.telteria.hyacinth.MailManager;
import org.telteria.hyacinth.MailType;
import org.telteria.jasmine2.events.EventException;
import org.telteria.jasmine2.web.controls.Page;

public class HTMLMail extends Page {
    protected Mail mail = new Mail ();
    private List<IMailSendListener> listeners = Collections.synchronizedList (new ArrayList<IMailSendListener> ());

    public Mail getMail () {
        return mail;
    }

    public void addAttachment (String name, HexAttachment attachment) {
        mail.addAttachement (name, attachment);
    }

    public void addMailSendListener (IMailSendListener listener) {
        listeners.add (listener);
    }

    /**
     * The manager field is static, so it is looked up from the application once and then shared by
     * every instance.
     */
    public void onPagePreload (Page page) throws EventException {
        if (manager == null) {
            manager = (MailManager) application.getAttribute (MAIL_MANAGER_KEY);
        }
    }

    @Override
    public void render (PrintWriter writer) throws IOException, EventException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream ();
        // super.render writes into this in-memory buffer, not into the writer passed in, so the
        // page output goes only into the mail body.
        PrintWriter pw = new PrintWriter (baos, true);
        super.render (pw);
        pw.flush ();
        mail.setType (MailType.Html);
        mail.setBody (baos.toString ());
        // Sending runs on its own thread, so render returns before delivery. Failures are only
        // printed, and listeners are called only after a successful send.
        new Thread () {
            public void run () {
                try {
                    manager.send (mail);
                    for (IMailSendListener msl : listeners) {
                        msl.send (mail);
                    }
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        }.start ();
    }

    public static final String MAIL_MANAGER_KEY = "com.swg.raychn.mail.HTMLMail.mail-manager";
    private static MailManager manager;
}
