package player;

import android.content.Context;
import android.content.Intent;

/**
 * The controls of the older music player: broadcasts to this app's MusicPlayerService receiver.
 */
public class PlayerControls {

	public static void pauseOrPlayAction(Context context) {
		send(context, new Intent("musix.pause.play"));
	}

	public static void nextAction(Context context) {
		send(context, new Intent("musix.next"));
	}

	public static void previousAction(Context context) {
		send(context, new Intent("musix.previous"));
	}

	public static void seekToAction(Context context, int seekTo) {
		send(context, new Intent("musix.seek").putExtra("seek_to", seekTo));
	}

	/**
	 * true switches repeat-one, false switches shuffle.
	 */
	public static void changeRepeatModeAction(Context context, boolean isRepeat) {
		send(context, new Intent("musix.change.repeat").putExtra("isRepeat", isRepeat));
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
