/*
 * Plays a 150 ms beep on the music stream at volume 80, then a 200 ms vibration. Each step has its
 * own try, so a failing tone still lets the buzz happen.
 */
package w6;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The short beep and buzz when a connect code is recognised.
 */
public class BeepPlayer {
    public final Context context;
    public ToneGenerator toneGenerator;

    public BeepPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void playBeepSoundAndVibrate() {
        try {
            // The generator is made on first use and reused for later beeps.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (Throwable ignored) {
            // no audio output
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        } catch (Throwable ignored) {
            // no vibrator or no permission
        }
    }
}
