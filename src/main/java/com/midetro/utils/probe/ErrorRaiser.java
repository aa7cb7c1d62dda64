package com.midetro.utils.probe;

import java.util.Date;

/**
 * The class holds no state. Every throwWrapped method ends in a RuntimeException, so a call to any
 * of them must be expected to fail.
 */
public class ErrorRaiser {

    /**
     * Method one
     *
     * @param args unused
     */
    public static void sayHelloOne(String[] args) {
        // The args array is ignored, so null or empty is accepted. The JVM starts a program only
        // from a method named main, so this method is never an entry point.
        System.out.println("Hello");
    }

    /**
     * Method two
     *
     * @param args unused
     */
    public static void sayHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Method three
     *
     * @param args unused
     */
    public static void sayHelloThree(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Method four
     *
     * @param args unused
     */
    public static void sayHelloFour(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Method five
     *
     * @param args unused
     */
    public static void sayHelloFive(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Method six
     *
     * @param args unused
     */
    public static void sayHelloSix(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateOne() {
        // Each call returns a new mutable Date taken at call time, accurate to the millisecond.
        return new Date();
    }

    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateTwo() {
        return new Date();
    }

    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedOne() {
        // The exception thrown here is always caught by the catch below, so the method never
        // completes normally.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The original checked exception stays reachable through getCause(), and its message
            // is "Failed". Because the result is unchecked, callers need no throws clause or
            // catch.
            throw new RuntimeException(e);
        }

    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockOne() {
        // This reading is on the wall clock, which can move backward if the system time is
        // changed. Only then is the first branch taken.
        long timeA = System.currentTimeMillis();
        // The equality test below takes its own fresh reading instead of reusing this one.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // Readings have millisecond resolution, so calls made within the same millisecond land
            // here.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }


    /**
     * Idle until a certain number of iterations have passed.
     */
    public void spinLoopOne() {
        // The loop makes ten passes, with i from 0 through 9 inclusive. It does no work and
        // promises no delay.
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }

    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockTwo() {
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateThree() {
        return new Date();
    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockThree() {
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockFour() {
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedThree() {
        // This method behaves the same as throwWrappedOne: it always throws a RuntimeException
        // whose cause is an Exception with the message "Failed".
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public void spinLoopTwo() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
