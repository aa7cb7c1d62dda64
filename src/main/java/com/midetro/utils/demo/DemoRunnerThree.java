/*
 * Offers self-contained demo methods with no fields. Static greetings print "Hello", several Date
 * methods each return the current time, and failure methods always throw a wrapped checked
 * exception. Clock methods compare successive readings, and loop methods run ten empty passes.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class DemoRunnerThree {

    /**
     * Prints "Hello" whatever args holds, null included.
     */
    public static void sayFarewell(String[] args) {
        System.out.println("Hello");
    }

    public static void greetEveryone(String[] args) {
        System.out.println("Hello");
    }

    public static void printEveryone(String[] args) {
        System.out.println("Hello");
    }

    public static void showAll(String[] args) {
        System.out.println("Hello");
    }

    public static void printFarewell(String[] args) {
        System.out.println("Hello");
    }

    public void emptyRun() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date dateSample() {
        // Each call makes a separate Date, so two of these methods called in turn may differ by a
        // millisecond or more.
        return new Date();
    }

    public Date dateStamp() {
        return new Date();
    }

    public Date todayDate() {
        return new Date();
    }

    public Date timeNow() {
        return new Date();
    }

    public void wrapAndThrow() {
        try {
            // Wrapping in RuntimeException lets the checked exception escape without a throws
            // clause. getCause on the thrown wrapper returns the "Failed" exception.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date dateOnce() {
        return new Date();
    }

    public void failChain() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void causeError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void triggerWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void checkTimeOrder() {
        // Up to three separate clock reads decide the result: start, one for the less-than test,
        // and one for the equality test if the first fails.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Reached only if the third read still equals start, e.g. start 5000 with both later
            // reads 5000.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void raiseChain() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void errorChain() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void timeOrder() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void countTo() {
        // Ten passes, i from 0 to 9, with no effect outside the loop.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }
}
