/*
 * Bundles independent demonstration methods on a class with no fields: static "Hello" printers,
 * empty loops, Date factories, methods that throw a RuntimeException wrapping a checked Exception,
 * and clock checks. Each clock check prints whether the clock went back, stood still or moved
 * forward relative to a saved System.currentTimeMillis value. Methods share no state and none
 * calls another, so any call order gives the same behaviour.
 */
package com.midetro.utils.demo;

public class TimeDemoTwo {
    /**
     * args is not read; the call prints one "Hello" line whatever array, or null, is passed.
     */
    public static void printHelloOne(String[] args) { System.out.println("Hello"); }
    public static void printHelloSeven(String[] args) { System.out.println("Hello"); }
    public static void printHelloThree(String[] args) { System.out.println("Hello"); }
    public static void printHelloEight(String[] args) { System.out.println("Hello"); }
    public static void printHelloFive(String[] args) { System.out.println("Hello"); }
    public static void printHelloSix(String[] args) { System.out.println("Hello"); }
    public void throwWrappedCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            // Wrapping turns the checked "Failed" Exception into an unchecked one, so this public
            // method needs no throws clause while callers can still reach the original through
            // getCause().
            throw new RuntimeException(ex);
        }
    }
    public void checkClockNow() {
        // Saved once; each comparison below re-reads the clock rather than reusing a single later
        // reading.
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            // With startTime 2000, a first re-read of 2000 skips the earlier branch, and a second
            // re-read of 2000 lands here; a second re-read of 2001 prints the forward message
            // instead.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Returns a new Date instance at the current time; each call gives a separate object.
     */
    public java.util.Date getDateNow() { return new java.util.Date(); }
    public void throwWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Iterates i from 0 to 9 doing nothing, so it returns without output or stored state.
     */
    public void spinLoopA() { for (int i = 0; i < 10; i++) {} }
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
    public void throwWrappedProblem() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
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
    public java.util.Date getDateInstant() { return new java.util.Date(); }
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
    public void checkClockReverse() {
        long startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void spinLoopB() { for (int i = 0; i < 10; i++) {} }
    public void spinLoopC() { for (int i = 0; i < 10; i++) {} }
}
