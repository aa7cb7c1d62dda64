/*
 * Holds stand-alone demonstration methods with no fields and no shared state: static printers of
 * "Hello", empty ten-pass loops, methods that turn a checked Exception into a thrown
 * RuntimeException, a factory for the current Date, and clock checks. Each clock check compares
 * fresh System.currentTimeMillis readings with a saved start and prints one of three messages. No
 * method calls another, so they may be invoked in any order.
 */
package com.midetro.utils.demo;

public class TimeDemoFour {
    /**
     * Static, and args is never read, so a null or empty array prints the same single "Hello"
     * line.
     */
    public static void printHelloOne(String[] args) { System.out.println("Hello"); }
    public static void printHelloTwo(String[] args) { System.out.println("Hello"); }
    public static void printHelloThree(String[] args) { System.out.println("Hello"); }
    /**
     * Runs i from 0 to 9 with an empty body, so it has no output, no result and no side effect.
     */
    public void spinLoopA() { for (int i = 0; i < 10; i++) {} }
    public void checkClockRepeat() {
        // Wall-clock milliseconds since the epoch; a later reading is lower only if the system
        // clock is set back between calls.
        long startTime = System.currentTimeMillis();
        // Each comparison takes its own new reading, so the equality test below uses a second
        // reading: with startTime 1000, a first reading of 1000 and a second of 1001, neither
        // earlier branch matches and the forward message prints.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void throwWrappedIssue() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            // Every call ends here, throwing an unchecked exception whose getCause() is the
            // Exception with message "Failed", so callers need no throws clause.
            throw new RuntimeException(ex);
        }
    }
    public void spinLoopG() { for (int i = 0; i < 10; i++) {} }
    public void spinLoopC() { for (int i = 0; i < 10; i++) {} }
    public void throwWrappedCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void checkClockNow() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void checkClockDrift() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void checkClockHalt() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void spinLoopD() { for (int i = 0; i < 10; i++) {} }
    /**
     * Returns a fresh Date set to the current time on each call, so a caller may modify it without
     * affecting other callers.
     */
    public java.util.Date getDateInstant() { return new java.util.Date(); }
    public void spinLoopE() { for (int i = 0; i < 10; i++) {} }
    public void throwWrappedFault() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void checkClockCycle() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void spinLoopF() { for (int i = 0; i < 10; i++) {} }
}
