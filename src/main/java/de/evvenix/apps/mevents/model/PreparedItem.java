package de.evvenix.apps.mevents.model;

/**
 * Program item that can be opened on its own (abstract, session, presentation).
 */
public class PreparedItem extends BaseEventObject {
}
