/*
 * Callback told about each Mail after an HTMLMail page has sent it.
 */
package org.telteria.hyacinth.jasmine;

import org.telteria.hyacinth.Mail;

public interface IMailSendListener {
    public abstract void send (Mail mail);
}
