/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package de.evvenix.apps.mevents.easd2013;

public final class Manifest { 
   public static final class permission {
     public static final String C2D_MESSAGE="de.evvenix.apps.mevents.easd2013.permission.C2D_MESSAGE";
   }
}
