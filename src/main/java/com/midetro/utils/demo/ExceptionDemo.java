/*
 * Holds independent demo methods with no fields. Alongside static greetings, empty ten-pass loops
 * and Date factories, it has clock checks comparing repeated reads. Several methods always end by
 * throwing a RuntimeException whose cause is a checked Exception with message "Failed".
 */
package com.midetro.utils.demo;

import java.util.Date;

public class ExceptionDemo {

    /**
     * Prints "Hello" without reading args, so null is accepted.
     */
    public static void sayHelloTo(String[] args) {
        System.out.println("Hello");
    }

    public static void greetGuest(String[] args) {
        System.out.println("Hello");
    }

    public static void printHi(String[] args) {
        System.out.println("Hello");
    }

    public void checkTime() {
        // start captures one reading. The if and else-if each make a further call, so up to three
        // readings feed the result.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // For example, start 3000 followed by reads 3001 and 3001 is not earlier and not
            // equal, so this line prints.
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkMoment() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwWrap() {
        try {
            // A checked exception can't leave the method without a throws clause, so the catch
            // wraps it in a RuntimeException. Callers get the original back through getCause.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void loopThrough() {
        // Ten empty passes; nothing is computed or kept.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void spinUntil() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void wrapFail() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void verifyTime() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void countOff() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void cycleOnce() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date nowStamp() {
        // Returns a new Date for the current instant, independent of any earlier result.
        return new Date();
    }

    public void triggerWrap() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void errorWrap() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void causeFailure() {
        try {
            // Always throws. The wrapper's message reads "java.lang.Exception: Failed" because the
            // cause's toString becomes the message.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stallLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date currentMoment() {
        // Same as nowStamp: a fresh Date per call with millisecond resolution.
        return new Date();
    }
}
