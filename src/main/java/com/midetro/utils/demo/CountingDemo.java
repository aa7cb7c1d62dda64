/*
 * Holds standalone demo routines with no fields and no calls between them, so they can be called
 * in any order. Static methods print a fixed greeting. Instance methods either loop ten times with
 * an empty body, return the current time as a Date, compare clock reads, or always throw a wrapped
 * checked exception.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class CountingDemo {

    /**
     * args is never read, so null or an empty array gives the same single "Hello" line on standard
     * output.
     */
    public static void sayHola(String[] args) {
        System.out.println("Hello");
    }

    public static void printHola(String[] args) {
        System.out.println("Hello");
    }

    public static void greetNow(String[] args) {
        System.out.println("Hello");
    }

    public static void displayHola(String[] args) {
        System.out.println("Hello");
    }

    public void spinCount() {
        // Counts i from 0 to 9 and leaves no result or state behind.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date stampNow() {
        // Each call creates a new Date holding the current wall-clock time in milliseconds.
        return new Date();
    }

    public void spinTwice() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void tickCount() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void checkClockOrder() {
        long start = System.currentTimeMillis();
        // Each comparison takes a fresh clock read. With start 1000 and later reads of 1000 then
        // 1001, both tests fail and the forward message prints.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void wrapThrow() {
        try {
            // The exception is caught straight away and rethrown unchecked with the original as
            // cause, so callers need no throws clause. The wrapper's message is
            // "java.lang.Exception: Failed".
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date dateToday() {
        return new Date();
    }

    public void causeThrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date dateValue() {
        return new Date();
    }

    public void countDown() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void errorThrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failThrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date dateInstant() {
        return new Date();
    }

    public void wrapAndFail() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void propagateFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like the other failure methods, this one never returns normally; every call ends in a
     * RuntimeException.
     */
    public void signalFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
