// Stand-in for the misc library, which no registry serves: only what this project calls.
package org.telteria.misc;

import java.net.URLConnection;

public class MimeTypeManager {
    /**
     * The MIME type of a file name extension, as the JDK's file name map knows it.
     */
    public static String getType (String extension) {
        return URLConnection.getFileNameMap ().getContentTypeFor ("file." + extension);
    }
}
