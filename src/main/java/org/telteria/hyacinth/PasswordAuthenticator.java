/*
 * Gives JavaMail the stored user name and password whenever a session needs credentials.
 */
package org.telteria.hyacinth;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PasswordAuthenticator extends Authenticator {
    private String userName;
    private String password;

    public PasswordAuthenticator (String name, String password) {
        userName = name;
        this.password = password;
    }

    /**
     * Each call builds a new PasswordAuthentication from the values fixed at construction.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication () {
        return new PasswordAuthentication (userName, password);
    }
}
