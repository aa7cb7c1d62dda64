/*
 * Declares one method with the parameter list of Activity.startIntentSenderForResult, so callers
 * can start an IntentSender for a result through any implementer.
 */
package compat.intent;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IntentSenderLauncher {
    void startIntentSenderForResult(@NonNull IntentSender intent, int requestCode,
                                    @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
                                    @Nullable Bundle options) throws IntentSender.SendIntentException;

}
