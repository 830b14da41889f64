package org.telteria.hyacinth.jasmine;

/**
 * Supplies the image bytes and MIME type read from a data-source row.
 */
public class DataSourceImageCreator implements IImageCreator {
    private byte []data;
    private String contentType;

    public DataSourceImageCreator (byte []data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public byte []getImageData () {
        return data;
    }

    public String getContentType () {
        return contentType;
    }
}
