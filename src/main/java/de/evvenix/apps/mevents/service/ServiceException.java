/*
 * An unchecked exception for service-layer failures. Callers need not declare or catch it, and
 * each constructor forwards its message and/or cause to RuntimeException.
 */
package de.evvenix.apps.mevents.service;

public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 4045214100763605556L;

	public ServiceException() {
		super();
	}

	public ServiceException(String details) {
		super(details);
	}
	
	public ServiceException(Exception innerException) {
		super(innerException);
	}
	
	public ServiceException(String basicMessage, Exception innerException) {
		super(basicMessage, innerException);
	}
	

}
