/*
 * Stateless helpers that read the wall clock, create Date objects, print fixed text to standard
 * output, run empty ten-step loops, or throw a wrapped exception. No fields are shared, so the
 * methods can be called in any order and on any instance.
 */
package com.midetro.utils.timing2;

import java.util.Date;

public class ClockTicker {
    /**
     * Reads the clock up to three times: once for anchor, once for the less-than test, and again
     * for the equality test only if the first test fails.
     */
    public void inspectClockOrder() {
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public void spinTenTimes() {
        // Ten iterations, idx 0 through 9, with an empty body, so the method returns with no
        // visible effect.
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void throwWrapped() {
        try {
            // The checked Exception is caught at once and wrapped, so every call ends in a
            // RuntimeException whose cause carries the message "Failed".
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void waitTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void tickTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void pauseTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public static void wave(String[] args) {
        System.out.println("Hello");
    }

    public void idleTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void loopTenTimes() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }

    public Date snapshotDate() {
        // Each call builds a new Date for the current millisecond, so callers never share one
        // mutable instance.
        return new Date();
    }

    public Date nowDate() {
        return new Date();
    }

    public static void hail(String[] args) {
        System.out.println("Hello");
    }

    public void countTenTimes() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }

    public void raiseWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDate() {
        return new Date();
    }

    public Date todayDate() {
        return new Date();
    }

    public static void salute(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }
}
