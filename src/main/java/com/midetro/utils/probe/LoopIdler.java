package com.midetro.utils.probe;

import java.util.Date;

/**
 * The class has no fields, so results depend only on the clock and on when each method is called.
 */
public class LoopIdler {

    /**
     * Method one
     *
     * @param args unused
     */
    public static void sayHelloOne(String[] args) {
        // The args array is never read, so null or empty is accepted. Because the method is not
        // named main, the JVM will not use it as an entry point.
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
     * Idle until a certain number of iterations have passed.
     */
    public void spinLoopOne() {
        // The loop runs ten times, with i from 0 through 9 inclusive. The body is empty, so the
        // time spent is not fixed and may be close to none.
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
        // Each call returns a new mutable Date set to the current time in milliseconds. Returned
        // values are never shared between calls.
        return new Date();
    }


    public void spinLoopTwo() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    public void spinLoopThree() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedOne() {
        // Because the try block always throws, the catch always runs and the method never returns
        // normally.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Wrapping keeps the original exception as the cause, with the message "Failed", and
            // lets the method throw without a throws clause.
            throw new RuntimeException(e);
        }

    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockOne() {
        // System.currentTimeMillis follows the wall clock. A smaller later reading occurs only
        // when the system time moves back, and the first branch reports that.
        long timeA = System.currentTimeMillis();
        // The equality test below reads the clock a third time rather than reusing this reading.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // Readings are whole milliseconds, so calls close together often compare equal.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }


    public void spinLoopFour() {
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


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockTwo() {
        // This method uses the same three-reading logic as checkClockOne.
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }


    public void spinLoopFive() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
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
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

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
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateThree() {
        return new Date();
    }


    public void spinLoopSix() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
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


}
