/*
 * Supplies the raw bytes and MIME type of an image for an inline attachment.
 */
package org.telteria.hyacinth.jasmine;

public interface IImageCreator {
    public abstract byte[] getImageData ();

    public abstract String getContentType ();
}
