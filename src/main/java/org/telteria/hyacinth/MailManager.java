/*
 * Keeps named, shared SMTP settings and sends Mail objects through JavaMail. getMailManager hands
 * out one instance per name from a concurrent map, so settings made through one reference are seen
 * by every later caller using that name. Each send builds a fresh Session from the current fields,
 * lets the Mail build its message for that session, and passes the message to Transport.send. The
 * setters share one instance without synchronization.
 */
package org.telteria.hyacinth;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

public class MailManager {
    private String smtpServer;
    private int smtpPort = 25;
    private String protocol = "smtp";
    private String userName;
    private String password;
    private boolean needAuth;

    private MailManager () {}

    private static Map<String, MailManager> pools = new ConcurrentHashMap<String, MailManager> ();

    public static MailManager getMailManager (String name) {
        MailManager manager = pools.get (name);
        if (manager == null) {
            manager = new MailManager ();
            // If two threads add the same new name at once, putIfAbsent keeps the first instance
            // stored and the other thread returns it, so a name never maps to two managers.
            MailManager pooled = pools.putIfAbsent (name, manager);
            if (pooled != null) {
                manager = pooled;
            }
        }
        return manager;
    }

    public String getSmtpServer () {
        return smtpServer;
    }

    public void setSmtpServer (String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public String getUserName () {
        return userName;
    }

    public void setUserName (String userName) {
        this.userName = userName;
    }

    public String getPassword () {
        return password;
    }

    public void setPassword (String password) {
        this.password = password;
    }

    public boolean isNeedAuth () {
        return needAuth;
    }

    public void setNeedAuth (boolean needAuth) {
        this.needAuth = needAuth;
    }

    public int getSmtpPort () {
        return smtpPort;
    }

    public void setSmtpPort (int smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getProtocol () {
        return protocol;
    }

    public void setProtocol (String protocol) {
        this.protocol = protocol;
    }

    /**
     * A new Session is built on every call, so changes made through the setters apply to the next
     * send. The port is stored as a string property.
     */
    public Session getSession () {
        Properties props = new Properties ();

        props.put (PROP_SMTP_HOST, smtpServer);
        props.put (PROP_SMTP_PORT, String.valueOf (smtpPort));
        props.put (PROP_TRANSPORT_PROTOCOL, protocol);

        Authenticator auth = null;
        // With needAuth set, mail.smtp.auth is turned on and the user name and password reach the
        // session through an Authenticator. Otherwise no credentials are given.
        if (needAuth) {
            props.put (PROP_SMTP_AUTH, "true");
            auth = new PasswordAuthenticator (userName, password);
        }

        if (auth != null) {
            return Session.getInstance (props, auth);
        }
        return Session.getInstance (props);
    }

    public void send (Mail mail) throws IOException, MessagingException {
        Session session = getSession ();
        // The session is new for every send, so debug output applies only to the mail that asks
        // for it.
        if (mail.isDebug ()) {
            session.setDebug (true);
        }
        Transport.send (mail.buildMessage (session));
    }

    public static String PROP_SMTP_HOST = "mail.smtp.host";
    public static String PROP_SMTP_PORT = "mail.smtp.port";
    public static String PROP_SMTP_AUTH = "mail.smtp.auth";
    public static String PROP_TRANSPORT_PROTOCOL = "mail.transport.protocol";
}
