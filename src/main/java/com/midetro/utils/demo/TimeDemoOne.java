/*
 * Collects independent demonstration methods on a class with no fields: static "Hello" printers,
 * empty loops, Date factories, methods that throw a RuntimeException wrapping a checked Exception,
 * and clock checks. Each clock check saves System.currentTimeMillis, re-reads the clock and prints
 * whether time went back, stayed put or moved forward. No method calls another, so call order does
 * not matter.
 */
package com.midetro.utils.demo;

public class TimeDemoOne {
    /**
     * The args parameter is ignored, so any array, even null, gives the same one-line "Hello"
     * output.
     */
    public static void printHelloOne(String[] args) { System.out.println("Hello"); }
    public static void printHelloTwo(String[] args) { System.out.println("Hello"); }
    public static void printHelloThree(String[] args) { System.out.println("Hello"); }
    public static void printHelloFour(String[] args) { System.out.println("Hello"); }
    /**
     * Ten empty iterations of i from 0 to 9; nothing is returned, printed or stored.
     */
    public void spinIdleA() { for (int i = 0; i < 10; i++) {} }
    /**
     * Each call builds a new Date holding the current time in milliseconds, so no instance is
     * shared between callers.
     */
    public java.util.Date getCurrentDate() { return new java.util.Date(); }
    public void checkClockProgress() {
        // Start point for the comparisons; System.currentTimeMillis follows the wall clock, which
        // can move backwards if the system time is adjusted.
        long startTime = System.currentTimeMillis();
        // Only a clock set back after startTime was taken makes this reading smaller and prints
        // the travel message.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // Reached only when the second fresh reading equals startTime, which happens when both
            // calls land within the same millisecond tick; e.g. startTime 500 and readings 500,
            // 500 print this line, while 500, 501 fall through to the forward message.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

        public void checkClockStill() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

        public void checkClockDirection() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

        public void checkClockOrder() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

        public void checkClockRepeat() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            // Rethrows unchecked with the "Failed" Exception as its cause, so this method never
            // returns normally and callers need no throws clause.
            throw new RuntimeException(ex);
        }
    }
    public void spinIdleB() { for (int i = 0; i < 10; i++) {} }
    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Same behaviour as getCurrentDate: a newly allocated Date with the current time on every
     * call.
     */
    public java.util.Date getTimestamp() { return new java.util.Date(); }
    public void throwWrappedException() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void checkClockTravel() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void checkClockTick() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void throwWrappedFault() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Returns a new Date per call; Date is mutable, so changes a caller makes stay with that
     * caller's instance.
     */
    public java.util.Date getNowDate() { return new java.util.Date(); }
}
