/*
 * Groups demo methods with no fields and no calls between them. Static greetings print "Hello",
 * and most instance methods run ten-pass loops with an empty body. One returns the current time as
 * a Date, and several compare repeated clock reads to report whether time went back, stood still
 * or moved on.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class LoopDemo {

    /**
     * args is not read, so null, empty or filled arrays all print the same "Hello" line.
     */
    public static void sayHiThere(String[] args) {
        System.out.println("Hello");
    }

    public static void greetAll(String[] args) {
        System.out.println("Hello");
    }

    public static void printAll(String[] args) {
        System.out.println("Hello");
    }

    public static void announceHi(String[] args) {
        System.out.println("Hello");
    }

    public static void showGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void writeGreeting(String[] args) {
        System.out.println("Hello");
    }

    public void spinLoop() {
        // The counter runs 0 through 9 and the body is empty, so nothing outside the loop changes.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void idleCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void emptyCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void countLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void pauseCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void tickCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date currentInstant() {
        // Builds a new Date holding the time of the call in milliseconds.
        return new Date();
    }

    public void busyWait() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void verifyOrder() {
        // Baseline for the checks below, which each take a new reading instead of reusing one.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // Only possible if the system clock is moved backwards between reads, since
            // currentTimeMillis tracks wall time.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Needs the third read to equal start, e.g. start 7000 and both later reads 7000
            // within the same millisecond.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkOrder() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkPace() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void countSteps() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void noopLoop() {
        // Ten empty passes; like the other loops here, it returns nothing.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void clockCheck() {
        // Same three-read comparison as the other clock checks. The branch taken can differ
        // between calls as the clock advances.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
}
