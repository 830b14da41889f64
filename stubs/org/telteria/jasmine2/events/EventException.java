// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.events;

public class EventException extends Exception {
    public EventException (Throwable cause) {
        super (cause);
    }
}
