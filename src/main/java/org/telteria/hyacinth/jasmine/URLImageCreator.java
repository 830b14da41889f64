package org.telteria.hyacinth.jasmine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.telteria.misc.MimeTypeManager;

/**
 * Reads the whole image in the constructor and keeps the bytes in memory.
 */
public class URLImageCreator implements IImageCreator {
    /**
     * Stays "image" for a non-HTTP URL whose string has no dot.
     */
    private String contentType = "image";
    private ByteArrayOutputStream baos = new ByteArrayOutputStream ();

    public URLImageCreator (URL url) throws IOException {
        String protocol = url.getProtocol ();
        // HTTP and HTTPS images take their type from the response header. All others look it up
        // from the text after the last dot.
        if ("http".equalsIgnoreCase (protocol) || "https".equalsIgnoreCase (protocol)) {
            readHttpImage (url);
        } else {
            String s = url.toString ();
            int pos = s.lastIndexOf ('.');
            if (pos != -1) {
                contentType = MimeTypeManager.getType (s.substring (pos + 1));
            }
            InputStream in = url.openStream ();
            try {
                byte []buff = new byte [BUFFER_SIZE];
                int length;
                while ((length = in.read (buff)) != -1) {
                    baos.write (buff, 0, length);
                }
            } finally {
                in.close ();
            }
        }
    }

    public byte []getImageData () {
        return baos.toByteArray ();
    }

    public String getContentType () {
        return contentType;
    }

    private void readHttpImage (URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection ();
        conn.setDoInput (true);
        contentType = conn.getContentType ();
        // The buffer uses the declared content length, or BUFFER_SIZE when the server sends none.
        // Reading always continues to end of stream, so the size only changes the chunk size.
        int size = conn.getContentLength ();
        if (size <= 0) {
            size = BUFFER_SIZE;
        }
        InputStream in = conn.getInputStream ();
        try {
            byte []buff = new byte [size];
            int length;
            while ((length = in.read (buff)) != -1) {
                baos.write (buff, 0, length);
            }
        } finally {
            if (in != null) {
                in.close ();
            }
            conn.disconnect ();
        }
    }

    /**
     * The read buffer size in bytes.
     */
    private static final int BUFFER_SIZE = 10000;
}
