// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.events;

import java.util.ArrayList;
import java.util.List;

import org.telteria.jasmine2.engine.IValidatable;
import org.telteria.jasmine2.web.IWebControl;

/**
 * Keeps the validate listeners of a control. Validation fails when any listener says so.
 */
public class ValidatableDelegate implements IValidatable {
    private List<IValidateListener> listeners = new ArrayList<IValidateListener> ();

    public void addValidateListener (IValidateListener listener) {
        listeners.add (listener);
    }

    public void removeValidateListener (IValidateListener listener) {
        listeners.remove (listener);
    }

    public IValidateListener[] getValidateListners () {
        return listeners.toArray (new IValidateListener [listeners.size ()]);
    }

    public boolean fireValidateListeners (IWebControl sender) {
        boolean valid = true;
        for (IValidateListener listener : getValidateListners ()) {
            valid &= listener.onValidate (sender);
        }
        return valid;
    }
}
