// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.web.controls;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telteria.jasmine2.engine.HttpContext;
import org.telteria.jasmine2.events.EventException;
import org.telteria.jasmine2.web.IWebControl;

/**
 * A control that renders as one HTML tag with its attributes, holding child controls.
 */
public class WebContainer implements IWebControl {
    protected String id;
    protected Page page;
    protected HttpContext context;
    protected Object dataSource;
    protected String valueField;
    protected String htmlTagName;
    protected List<WebContainer> controls = new ArrayList<WebContainer> ();
    private Map<String, String> attributes = new LinkedHashMap<String, String> ();

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public void setDataSource (Object dataSource) {
        this.dataSource = dataSource;
    }

    public void setValueField (String valueField) {
        this.valueField = valueField;
    }

    public void setAttribute (String name, String value) {
        attributes.put (name, value);
    }

    public void addControl (WebContainer control) {
        controls.add (control);
    }

    public void onDataBind (Object sender) throws EventException {
    }

    public void onPrerender (IWebControl sender, HttpContext context) throws EventException {
    }

    public void render (PrintWriter writer) throws IOException, EventException {
        writer.print ("<" + htmlTagName);
        for (Map.Entry<String, String> attribute : attributes.entrySet ()) {
            writer.print (" " + attribute.getKey () + "=\"" + attribute.getValue () + "\"");
        }
        writer.print (">");
        for (WebContainer control : controls) {
            control.render (writer);
        }
    }
}
