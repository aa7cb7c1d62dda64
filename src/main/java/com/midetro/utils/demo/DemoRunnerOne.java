/*
 * Bundles demo methods that share no state and never call each other. Static greetings print
 * "Hello". Clock methods compare repeated readings and report whether time went backwards, stood
 * still or moved on. Loop methods spin ten empty passes, Date methods return the current time, and
 * failure methods always throw an unchecked wrapper.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class DemoRunnerOne {

    /**
     * Any args value, including null, leads to the same output because the parameter is unused.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void announce(String[] args) {
        System.out.println("Hello");
    }

    public static void welcome(String[] args) {
        System.out.println("Hello");
    }

    public void compareTime() {
        // start is the baseline; each branch condition below takes its own new reading to compare
        // against it.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // The system can set the wall clock back, so this branch is possible though uncommon.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // Printed when the second read is not earlier than start and the third differs from
            // it, e.g. start 1000 with reads 1002 and 1002.
            System.out.println("Ok, time still moving forward");
        }
    }

    public void failWithWrapped() {
        try {
            // The exception is caught at once and rethrown as a RuntimeException carrying it as
            // cause. The stack trace shows both, and callers need not declare it.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void spinFor() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date currentDate() {
        // Returns a new Date capturing the moment of the call to millisecond precision.
        return new Date();
    }

    public void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void checkTimeDrift() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void idleLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void waitLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date newDate() {
        return new Date();
    }

    public void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void triggerFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void verifyTimeFlow() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void failFast() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void countUp() {
        // Runs i from 0 to 9 with no body and returns nothing.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }
}
