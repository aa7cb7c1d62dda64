package com.midetro.utils.probe;

import java.util.Date;

/**
 * The class has no fields, so each method's result depends only on the clock at the moment of the
 * call.
 */
public class ClockChecker {

    /**
     * Method one
     *
     * @param args unused
     */
    public static void sayHelloOne(String[] args) {
        // The args array is never read, so a null or empty array is accepted.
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
     * Idle until a certain number of iterations have passed.
     */
    public void spinLoopOne() {
        // The loop makes ten passes, with i running from 0 through 9 inclusive. The body is empty,
        // so the loop does no work and gives no fixed delay.
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }

    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockOne() {
        // System.currentTimeMillis follows the wall clock, so a later reading can be smaller than
        // an earlier one when the system time is set back. That is how the first branch can be
        // reached.
        long timeA = System.currentTimeMillis();
        // Each comparison reads the clock again, so the equality test below uses a third reading
        // rather than this one.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // Readings are in whole milliseconds, so two calls made within the same millisecond
            // compare equal.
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
    public Date currentDateOne() {
        // Each call allocates a new, mutable Date with millisecond precision, so a caller that
        // changes it does not affect what other calls return.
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
     * Checks to see that the clock ticks forward.
     */
    public void checkClockTwo() {
        // This method uses the same three-reading comparison as checkClockOne.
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
     * Ten empty passes, with i running from 0 through 9.
     */
    public void spinLoopTwo() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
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
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateFour() {
        return new Date();
    }

    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateFive() {
        return new Date();
    }

    public void spinLoopThree() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateSix() {
        return new Date();
    }

    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedOne() {
        // The try block always throws, so control always reaches the catch and the method never
        // returns normally.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Wrapping the checked exception as the cause means no throws clause is needed, and
            // callers find the "Failed" message through getCause().
            throw new RuntimeException(e);
        }

    }


    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateSeven() {
        return new Date();
    }


    public void spinLoopFour() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    public void spinLoopFive() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    public void spinLoopSix() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


}
