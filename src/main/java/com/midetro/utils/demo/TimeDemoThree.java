/*
 * Gathers unrelated demonstration methods on a class without fields: static "Hello" printers,
 * empty loops, Date factories, methods that always end by throwing a RuntimeException around a
 * checked Exception, and clock checks. Each clock check prints a message chosen by comparing new
 * System.currentTimeMillis readings with a saved start. Nothing is shared between methods and none
 * calls another.
 */
package com.midetro.utils.demo;

public class TimeDemoThree {
    /**
     * Ignores args entirely and writes "Hello" plus a line separator to System.out.
     */
    public static void printHelloOne(String[] args) { System.out.println("Hello"); }
    public static void printHelloTwo(String[] args) { System.out.println("Hello"); }
    public static void printHelloThree(String[] args) { System.out.println("Hello"); }
    public static void printHelloFour(String[] args) { System.out.println("Hello"); }
    public static void printHelloFive(String[] args) { System.out.println("Hello"); }
    public void throwWrappedCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            // The checked Exception thrown just above is caught at once and passed as the cause,
            // so the stack trace keeps both exceptions and the method never completes normally.
            throw new RuntimeException(ex);
        }
    }
    /**
     * Loops ten times with no body and leaves no observable effect.
     */
    public void spinLoopA() { for (int i = 0; i < 10; i++) {} }
    public void spinLoopB() { for (int i = 0; i < 10; i++) {} }
    public void checkClockDrift() {
        long startTime = System.currentTimeMillis();
        // The clock is read again here and once more in the next test, so up to three readings are
        // involved; the earlier-time message needs the system clock to be set back between the
        // first two.
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Allocates a new Date at the current millisecond for each caller.
     */
    public java.util.Date getDateNow() { return new java.util.Date(); }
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
    public void throwWrappedFault() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void spinLoopC() { for (int i = 0; i < 10; i++) {} }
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
    public void spinLoopD() { for (int i = 0; i < 10; i++) {} }
    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void spinLoopE() { for (int i = 0; i < 10; i++) {} }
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
    public java.util.Date getDateStamp() { return new java.util.Date(); }
    public void checkClockAdvance() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
