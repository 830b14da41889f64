// Stand-in for the jasmine2 web framework, which no registry serves: only what this project calls.
package org.telteria.jasmine2.web;

/**
 * The type of a control of a page.
 */
public interface IWebControl {
}
