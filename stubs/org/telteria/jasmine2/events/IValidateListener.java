// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.events;

import org.telteria.jasmine2.web.IWebControl;

public interface IValidateListener {
    public abstract boolean onValidate (IWebControl sender);
}
