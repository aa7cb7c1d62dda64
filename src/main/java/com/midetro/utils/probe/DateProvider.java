package com.midetro.utils.probe;

import java.util.Date;

/**
 * The class holds no state. The currentDate methods each return a freshly allocated Date, and the
 * throwWrapped methods always throw.
 */
public class DateProvider {

    public static void sayHelloOne(String[] args) {
        // The args array is never read, so null or empty is fine. The method is not named main, so
        // it cannot start a program.
        System.out.println("Hello");
    }

    public static void sayHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloThree(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloFour(String[] args) {
        System.out.println("Hello");
    }

    public void spinLoopOne() {
        // The loop makes ten empty passes, with i from 0 through 9 inclusive.
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateOne() {
        // Each call allocates a new mutable Date with millisecond precision, so callers may change
        // it without affecting other calls.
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
    public void checkClockOne() {
        // Wall-clock time can step backward when the system time is adjusted. That is the case the
        // first branch reports.
        long timeA = System.currentTimeMillis();
        // The equality test below takes a separate, later reading.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // Readings have millisecond granularity, so calls made within one millisecond compare
            // equal.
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
    public Date currentDateFour() {
        return new Date();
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
        // The throw is caught right away, so control always reaches the catch and the method never
        // completes normally.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The checked exception is kept as the cause, and its message is "Failed". The method
            // needs no throws clause.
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
