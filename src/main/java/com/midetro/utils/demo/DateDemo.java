/*
 * Gathers independent demo methods with no shared state. Static methods print "Hello" and several
 * instance methods return a freshly made Date for the current moment. Others run empty ten-pass
 * loops, compare successive clock readings and print which way time moved, or always fail with a
 * wrapped checked exception.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class DateDemo {

    /**
     * Nothing in args is used; the output is "Hello" followed by the platform line separator.
     */
    public static void sayHey(String[] args) {
        System.out.println("Hello");
    }

    public static void greetUser(String[] args) {
        System.out.println("Hello");
    }

    public static void printHey(String[] args) {
        System.out.println("Hello");
    }

    public Date dateNow() {
        // Every call allocates a separate Date, so two calls made in different milliseconds give
        // unequal values.
        return new Date();
    }

    public void spinWait() {
        // The loop body is empty, so the ten passes change nothing visible.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date today() {
        return new Date();
    }

    public void idleWait() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date currentDay() {
        return new Date();
    }

    public void checkClockSkew() {
        long start = System.currentTimeMillis();
        // System.currentTimeMillis follows the wall clock, which can be set backwards. This branch
        // is therefore reachable when the clock is adjusted between reads.
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Reached only if the read made for the equality test still matches start, e.g. start
            // 1000 and both later reads 1000.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void tightLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void raiseError() {
        // The checked exception goes straight into a RuntimeException as its cause. The method
        // compiles without a throws clause, and every call ends by throwing the wrapper.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void inspectTime() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date readDate() {
        return new Date();
    }

    public void verifyClock() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void countRounds() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date newDate() {
        return new Date();
    }

    public void emptyLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void checkClockNow() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date snapshotDate() {
        // Like the other Date methods here, this returns a new object each time, so a caller
        // mutating it affects no later result.
        return new Date();
    }

    public void wrapError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
