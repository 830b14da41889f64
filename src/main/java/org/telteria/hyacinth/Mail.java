package org.telteria.hyacinth;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One mail: its addresses, subject, body and the attachments kept under their names, which become
 * their Content-IDs.
 */
public class Mail {
    private String from;
    private List<String> to;
    private String subject;
    private String body;
    private MailType type = MailType.Plain;
    private boolean debug;
    private Map<String, HexAttachment> attachments = new LinkedHashMap<String, HexAttachment> ();

    public void setFrom (String from) {
        this.from = from;
    }

    public void setTo (List<String> to) {
        this.to = to;
    }

    public String getSubject () {
        return subject;
    }

    public void setSubject (String subject) {
        this.subject = subject;
    }

    public void setBody (String body) {
        this.body = body;
    }

    public void setType (MailType type) {
        this.type = type;
    }

    public boolean isDebug () {
        return debug;
    }

    public void setDebug (boolean debug) {
        this.debug = debug;
    }

    /**
     * The attachment's Content-ID is name, so an HTML body refers to it as cid:name.
     */
    public void addAttachement (String name, HexAttachment attachment) {
        attachments.put (name, attachment);
    }

    /**
     * A Plain or Html mail without attachments has a single body. With attachments, or with type
     * Multipart, the body is the first part of a multipart, "related" for an Html body.
     */
    public MimeMessage buildMessage (Session session) throws IOException, MessagingException {
        MimeMessage message = new MimeMessage (session);
        message.setFrom (new InternetAddress (from));
        for (String address : to) {
            message.addRecipient (Message.RecipientType.TO, new InternetAddress (address));
        }
        message.setSubject (subject, CHARSET);
        String subtype = type == MailType.Html ? "html" : "plain";
        if (attachments.isEmpty () && type != MailType.Multipart) {
            message.setText (body, CHARSET, subtype);
            return message;
        }
        MimeMultipart multipart = new MimeMultipart (type == MailType.Html ? "related" : "mixed");
        MimeBodyPart bodyPart = new MimeBodyPart ();
        bodyPart.setText (body, CHARSET, subtype);
        multipart.addBodyPart (bodyPart);
        for (Map.Entry<String, HexAttachment> entry : attachments.entrySet ()) {
            MimeBodyPart part = new MimeBodyPart ();
            part.setDataHandler (new DataHandler (entry.getValue ()));
            part.setFileName (entry.getValue ().getName ());
            part.setContentID ("<" + entry.getKey () + ">");
            multipart.addBodyPart (part);
        }
        message.setContent (multipart);
        return message;
    }

    private static final String CHARSET = "UTF-8";
}
