/*
 * Renders an img tag whose image is embedded in the mail instead of fetched by the reader. During
 * data binding it gets the bytes either from a data source field plus a content type field, or
 * from src as an absolute http(s) URL or a path inside the web application. It wraps the bytes in
 * a HexAttachment and adds that to the HTMLMail page under the control id. Prerender then points
 * src at cid: plus the same id, so the tag refers to that attachment.
 */
package org.telteria.hyacinth.jasmine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletContext;

import org.telteria.hyacinth.HexAttachment;
import org.telteria.jasmine2.engine.HttpContext;
import org.telteria.jasmine2.events.EventException;
import org.telteria.jasmine2.web.IWebControl;
import org.telteria.peony.DataBinder;
import org.telteria.util.StringUtil;

public class InlineImage extends HTMLMailControl {
    private String src;
    private String contentTypeField;

    public InlineImage () {
        // Registers itself as a validate listener so that the HTMLMail page check in onValidate
        // runs for this control.
        addValidateListener (this);
        htmlTagName = "img";
    }

    public String getSrc () {
        return src;
    }

    public void setSrc (String src) {
        this.src = src;
    }

    public String getContentTypeField () {
        return contentTypeField;
    }

    public void setContentTypeField (String contentTypeField) {
        this.contentTypeField = contentTypeField;
    }

    public void onDataBind (Object sender) throws EventException {
        /* create image data binder object
           it will throws an IllegalArgumentException if valueField or contentTypeField is empty
           it will throws an IllegalStateException if the image data type is not byte[]
        */
        IImageCreator creator = null;
        if (dataSource != null) {   //first, we check if we have data source
            // the data source mode
            if (StringUtil.isEmpty (valueField) || StringUtil.isEmpty (contentTypeField)) {
                // Both fields are required. The message names the first empty one, checking
                // valueField before contentTypeField.
                throw new IllegalArgumentException (
                        StringUtil.isEmpty (valueField) ? "valueField" : "contentTypeField");
            }
            Object data = DataBinder.eval (dataSource, valueField);
            if (!(data instanceof byte[])) {
                throw new IllegalStateException ("illegal image data");
            }
            String contentType = (String) DataBinder.eval (dataSource, contentTypeField);
            creator = new DataSourceImageCreator ((byte[]) data, contentType);
        } else {    // use src for create
            if (!StringUtil.isEmpty (src)) {
                try {
                    // The scheme check ignores case, but the URL is built from the original src.
                    String s = src.toLowerCase ();
                    URL url;
                    if (s.startsWith ("http://") || s.startsWith ("https://")) {
                        url = new URL (src);
                    } else {
                        ServletContext application = context.getApplication ();
                        // Application resource paths must start with '/', so "img/a.png" becomes
                        // "/img/a.png". The field itself is changed, so the file name step below
                        // sees the new value.
                        if (src.charAt (0) != '/') {
                            src = '/' + src;
                        }
                        url = application.getResource (src);
                        // ServletContext.getResource returns null when nothing is mapped at the
                        // path. That case is turned into an IOException so it is wrapped as an
                        // EventException like any other read failure.
                        if (url == null) {
                            throw new FileNotFoundException (src);
                        }
                    }
                    creator = new URLImageCreator (url);
                } catch (IOException ex) {
                    throw new EventException (ex);
                }
            }
        }

        if (creator != null) {
            HexAttachment attachment = new HexAttachment (creator.getImageData (),
                    creator.getContentType ());
            // Without src, the file name is the control id plus the subtype of the content type.
            // For example, id "logo" with "image/png" gives "logo.png".
            if (src == null) {
                String contentType = (String) DataBinder.eval (dataSource, contentTypeField);
                String[] type = contentType.split ("/");
                attachment.setFileName (getId () + "." + type [1]);
            } else {
                // For example, "/img/a.png" gives "a.png". A src with no '/' leaves the file name
                // unset.
                int pos = src.lastIndexOf ('/');    // use last segment of source url as file name
                if (pos != -1) {
                    attachment.setFileName (src.substring (pos + 1));
                }
            }
            ((HTMLMail) page).addAttachment (id, attachment);
        }
    }

    @Override
    public void onPrerender (IWebControl sender, HttpContext context) throws EventException {
        // The cid reference matches the id under which onDataBind added the attachment.
        setAttribute ("src", "cid:" + id);
        super.onPrerender (sender, context);
    }
}
