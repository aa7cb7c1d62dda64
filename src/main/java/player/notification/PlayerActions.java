/*
 * Builds the play/pause and close broadcast intents, bound to this app's package, and sends them;
 * the notification wraps the same intents in pending intents for its buttons.
 */
package player.notification;

import android.content.Context;
import android.content.Intent;

public class PlayerActions {

	public static Intent pauseOrPlayActionIntent(Context context) {
		return new Intent("video.pause.play").setPackage(context.getPackageName());
	}
	
	public static void pauseOrPlayAction(Context context) {
		context.sendBroadcast(pauseOrPlayActionIntent(context));
	}

	public static Intent closeActionIntent(Context context) {
		return new Intent("video.close").setPackage(context.getPackageName());
	}

	public static void closeAction(Context context) {
		context.sendBroadcast(closeActionIntent(context));
	}

}
