/*
 * Base for controls that work only inside an HTMLMail page. It forwards the handling of validate
 * listeners to a ValidatableDelegate.
 */
package org.telteria.hyacinth.jasmine;

import org.telteria.jasmine2.engine.IValidatable;
import org.telteria.jasmine2.events.IValidateListener;
import org.telteria.jasmine2.events.ValidatableDelegate;
import org.telteria.jasmine2.web.IWebControl;
import org.telteria.jasmine2.web.controls.WebContainer;

public class HTMLMailControl extends WebContainer implements IValidatable, IValidateListener {
    protected ValidatableDelegate degelate = new ValidatableDelegate ();

    public void addValidateListener (IValidateListener listener) {
        degelate.addValidateListener (listener);
    }

    public void removeValidateListener (IValidateListener listener) {
        degelate.removeValidateListener (listener);
    }

    public IValidateListener[] getValidateListners () {
        return degelate.getValidateListners ();
    }

    public boolean fireValidateListeners (IWebControl sender) {
        return degelate.fireValidateListeners (sender);
    }

    /**
     * Validation passes only when the containing page is an HTMLMail. Subclasses such as
     * InlineImage depend on this because they cast the page to add attachments.
     */
    @Override
    public boolean onValidate (IWebControl sender) {
        return page instanceof HTMLMail;
    }
}
