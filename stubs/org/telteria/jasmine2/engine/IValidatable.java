// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.engine;

import org.telteria.jasmine2.events.IValidateListener;
import org.telteria.jasmine2.web.IWebControl;

public interface IValidatable {
    public abstract void addValidateListener (IValidateListener listener);

    public abstract void removeValidateListener (IValidateListener listener);

    public abstract IValidateListener[] getValidateListners ();

    public abstract boolean fireValidateListeners (IWebControl sender);
}
