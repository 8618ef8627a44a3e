/*
 * Unchecked exception that carries another exception as its cause, so callers need not declare it.
 */
package de.evvenix.apps.mevents.business;

public class ImportHelperException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ImportHelperException(Exception e) {
        super(e);
    }
}
