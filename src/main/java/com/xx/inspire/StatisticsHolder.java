/*
 * Stores the host's event reporter in one static field, which each setStatistics call overwrites.
 */
package com.xx.inspire;

/**
 * Holds the host's StatisticsReporter.
 */
public class StatisticsHolder {
    private static StatisticsReporter statistics;

    public static void setStatistics(StatisticsReporter reporter) {
        statistics = reporter;
    }
}
