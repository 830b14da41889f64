// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.engine;

import javax.servlet.ServletContext;

/**
 * What a page knows of the request it runs for: here, only its application.
 */
public class HttpContext {
    private ServletContext application;

    public HttpContext (ServletContext application) {
        this.application = application;
    }

    public ServletContext getApplication () {
        return application;
    }
}
