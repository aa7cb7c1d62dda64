/*
 * Stateless helpers. Several methods throw a RuntimeException that wraps a checked Exception;
 * others return a new Date, print a greeting, compare wall-clock readings, or run an empty
 * ten-step loop. Each method stands alone, so call order does not matter.
 */
package com.midetro.utils.timing2;

import java.util.Date;

public class ErrorRaiser {
    /**
     * args is never read; the method prints one "Hello" line to standard output.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public Date nowDate() {
        return new Date();
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Every call exits by throwing; a caller that catches RuntimeException finds the checked
     * Exception with message "Failed" through getCause().
     */
    public void failWrapped() {
        try {
            // Throwing inside the try lets the checked exception be converted without a throws
            // clause on the signature.
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void rethrowWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns a distinct Date per call, so callers can change their copy independently.
     */
    public Date timestampNow() {
        return new Date();
    }

    public Date todayDate() {
        return new Date();
    }

    public static void salute(String[] args) {
        System.out.println("Hello");
    }

    public void verifyClockOrder() {
        // Takes up to three clock readings; the branch depends on readings taken after anchor, so
        // output can vary between runs.
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void probeClockOrder() {
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void raiseWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void wave(String[] args) {
        System.out.println("Hello");
    }

    public void pauseTenTimes() {
        // Runs ten empty iterations and returns.
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void spinTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public static void hail(String[] args) {
        System.out.println("Hello");
    }

    public Date snapshotDate() {
        return new Date();
    }

    public void idleTenTimes() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }

    public void checkClockOrder() {
        // The less-than branch needs the system clock to be set back between the first two
        // readings.
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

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
}
