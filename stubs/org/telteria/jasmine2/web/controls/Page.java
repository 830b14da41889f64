// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.web.controls;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;

import org.telteria.jasmine2.engine.HttpContext;
import org.telteria.jasmine2.engine.IValidatable;
import org.telteria.jasmine2.events.EventException;

/**
 * A page: its controls, run for one request as the framework runs it.
 */
public class Page extends WebContainer {
    protected ServletContext application;

    public void onPagePreload (Page page) throws EventException {
    }

    /**
     * Preloads the page, validates every control, binds them, prerenders them and renders the
     * page into writer. A control that fails validation ends the run.
     */
    public void execute (HttpContext context, PrintWriter writer) throws IOException, EventException {
        this.context = context;
        application = context.getApplication ();
        onPagePreload (this);
        for (WebContainer control : controls) {
            control.page = this;
            control.context = context;
            if (control instanceof IValidatable && !((IValidatable) control).fireValidateListeners (control)) {
                throw new EventException (new IllegalStateException ("invalid control " + control.getId ()));
            }
        }
        for (WebContainer control : controls) {
            control.onDataBind (this);
        }
        for (WebContainer control : controls) {
            control.onPrerender (this, context);
        }
        render (writer);
    }

    @Override
    public void render (PrintWriter writer) throws IOException, EventException {
        for (WebContainer control : controls) {
            control.render (writer);
        }
    }
}
