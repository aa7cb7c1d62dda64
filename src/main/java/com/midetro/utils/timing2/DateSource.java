/*
 * Stateless methods that return new Date objects for the current time, compare successive
 * wall-clock readings and print the outcome, throw a RuntimeException wrapping a checked one, or
 * run an empty ten-step loop. No state links the methods, so they may be called in any order. The
 * Date-returning methods differ only in name.
 */
package com.midetro.utils.timing2;

import java.util.Date;

public class DateSource {
    /**
     * Each call allocates a Date set to the current millisecond; two calls in the same millisecond
     * give equal but distinct objects.
     */
    public Date currentDate() {
        return new Date();
    }

    public void failWrapped() {
        try {
            // The exception is thrown and caught in the same block, so control always reaches the
            // wrap and the method never returns normally.
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void raiseWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void wrapAndThrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void examineClockOrder() {
        // anchor is the baseline: each test below compares it with a new reading, not with the
        // other test's reading.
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

    public Date nowDate() {
        return new Date();
    }

    public void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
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

    public void pauseTenTimes() {
        // Loops idx over 0..9 with nothing in the body, so it finishes at once with no effect.
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void rethrowWrapped() {
        try {
            // The RuntimeException keeps the original as its cause, so its own message is the
            // cause's toString, "java.lang.Exception: Failed".
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date snapshotDate() {
        return new Date();
    }

    public void checkClockOrder() {
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * A fresh instance per call, holding milliseconds since the epoch at the moment of
     * construction.
     */
    public Date timestampNow() {
        return new Date();
    }

    public Date presentDate() {
        return new Date();
    }

    public void assessClockOrder() {
        long anchor = System.currentTimeMillis();

        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void idleTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void spinTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public Date freshDate() {
        return new Date();
    }

    public void testClockOrder() {
        long anchor = System.currentTimeMillis();

        // With anchor 2000 and a reading of 1999, the first branch prints; with readings of 2000
        // and then 2001, neither test holds and the forward message prints.
        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
