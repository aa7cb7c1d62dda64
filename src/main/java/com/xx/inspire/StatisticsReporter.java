package com.xx.inspire;

import android.os.Bundle;

/**
 * The host app's event reporting, which the reward SDK sends its events through.
 */
public interface StatisticsReporter {
    void report(String event, Bundle params);
}
