package com.midetro.utils.probe;

import java.util.Date;

/**
 * The class has no fields. The currentDate methods each return a new Date, the checkClock methods
 * only print, and the throwWrapped methods always throw.
 */
public class MixedProbe {


    public static void sayHelloOne(String[] args) {
        // The args array is never read, so null or empty is accepted. The JVM uses only a method
        // named main as an entry point, so it will not start here.
        System.out.println("Hello");
    }

    public static void sayHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloThree(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedOne() {
        // The exception thrown inside the try is always caught below, so the method never returns
        // normally.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The checked exception becomes the cause of an unchecked one, with the message
            // "Failed", so the method declares no throws clause.
            throw new RuntimeException(e);
        }

    }


    /**
     * Create a new date, return it.
     *
     * @return date created right then
     */
    public Date currentDateOne() {
        // Each call allocates a new mutable Date with millisecond precision, so callers can change
        // it without affecting other calls.
        return new Date();
    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockOne() {
        // Wall-clock readings can go backward when the system time is set back. That is the only
        // situation the first branch reports.
        long timeA = System.currentTimeMillis();
        // The equality check below reads the clock again instead of reusing timeA's neighbour
        // reading.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // Readings have millisecond resolution, so two calls made within one millisecond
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
    public Date currentDateTwo() {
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
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public void spinLoopOne() {
        // The loop makes ten passes, with i from 0 through 9 inclusive. The body is empty, so no
        // particular delay results.
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockThree() {
        // This method uses the same logic as checkClockOne, with each comparison taking its own
        // clock reading.
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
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
    public void throwWrappedThree() {
        // This method behaves the same as throwWrappedOne: it always throws a RuntimeException
        // whose cause carries the message "Failed".
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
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
     * Checks to see that the clock ticks forward.
     */
    public void checkClockFive() {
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
    public void checkClockSix() {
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
    public void checkClockSeven() {
        long timeA = System.currentTimeMillis();
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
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


}
