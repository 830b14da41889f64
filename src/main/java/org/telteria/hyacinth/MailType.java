/*
 * Kinds of mail body: plain text, HTML or multipart.
 */
package org.telteria.hyacinth;

public enum MailType {
    Plain, Html, Multipart
}
