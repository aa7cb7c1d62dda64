/*
 * Stateless helpers over the system clock. Several methods compare an anchor reading with later
 * readings and print one of three messages. Others return a new Date, print a greeting, run an
 * empty ten-step loop, or throw a wrapped exception. There are no fields, so calls are independent
 * and may come in any order, with standard output as their only shared target.
 */
package com.midetro.utils.timing2;

import java.util.Date;

public class ClockWatcher {
    /**
     * The anchor is taken first, and each later comparison reads the clock again rather than
     * reusing a value.
     */
    public void checkClockOrder() {
        long anchor = System.currentTimeMillis();

        // True only if the wall clock stepped backward between readings, since currentTimeMillis
        // follows system time adjustments.
        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void examineClockOrder() {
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
     * Returns a new Date for the current millisecond on every call, so a caller may mutate it
     * without affecting others.
     */
    public Date currentDate() {
        return new Date();
    }

    public void verifyClockOrder() {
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
     * Static and never reads args, so sayHello(null) prints the same line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public void loopTenTimes() {
        // Counts idx from 0 to 9 with an empty body; the method has no result and no side effect.
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void spinTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void tickTenTimes() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }

    public void waitTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void pauseTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public void countTenTimes() {
        for (int idx = 0; idx < 10; idx++) {

        }
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The checked Exception never escapes as such: callers see a RuntimeException and reach the
     * original through getCause().
     */
    public void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date nowDate() {
        return new Date();
    }

    public void idleTenTimes() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }

    /**
     * The readings are taken at different moments, so two calls of this method can print different
     * messages.
     */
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

    public void compareClock() {
        long anchor = System.currentTimeMillis();

        // Like the ClockOrder methods, the less-than test and the equality test each get their own
        // clock reading.
        if (System.currentTimeMillis() < anchor) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == anchor) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
