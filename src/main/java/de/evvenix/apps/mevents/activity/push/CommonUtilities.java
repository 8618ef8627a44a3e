package de.evvenix.apps.mevents.activity.push;

import android.content.Context;
import android.content.Intent;

/**
 * PushNotification Säule...Helferklasse
 *
 */
public final class CommonUtilities {

    // give your server registration url here
    public static final String SERVER_URL = "http://push-host.example:8989/push/app";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    
    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Receivers must register for exactly this action string, or they never get the broadcasts
     * from displayMessage.
     */
    public static final String DISPLAY_MESSAGE_ACTION ="de.evvenix.apps.mevents.activity.push.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    
    public static final String APP_NAME = "EASD 2013";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // Receivers read the text under the EXTRA_MESSAGE key.
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
