package de.evvenix.apps.mevents.model;

/**
 * The congress a session belongs to.
 */
public class Congress {
}
