/*
 * Serves an attachment's in-memory bytes through JavaMail's DataSource interface, so that
 * Mail.buildMessage can wrap it in a DataHandler. The file name is set apart from the constructor
 * and stays null until setFileName is called.
 */
package org.telteria.hyacinth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * An attachment held in memory: its bytes, MIME type and file name.
 */
public class HexAttachment implements DataSource {
    private byte []data;
    private String contentType;
    private String fileName;

    public HexAttachment (byte []data, String contentType) {
        // The array is kept, not copied, so later changes to the caller's array show up in the
        // attachment.
        this.data = data;
        this.contentType = contentType;
    }

    public void setFileName (String fileName) {
        this.fileName = fileName;
    }

    public String getName () {
        // Mail.buildMessage passes this to the part's setFileName, so a null name leaves the part
        // without one.
        return fileName;
    }

    public String getContentType () {
        return contentType;
    }

    public InputStream getInputStream () {
        // Each call opens a fresh stream at the start of the same array, so the content can be
        // read more than once.
        return new ByteArrayInputStream (data);
    }

    public OutputStream getOutputStream () throws IOException {
        throw new IOException ("read only");
    }
}
