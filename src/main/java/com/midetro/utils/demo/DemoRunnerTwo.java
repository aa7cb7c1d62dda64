/*
 * Provides standalone demo methods with no shared state. Static methods print "Hello" and loop
 * methods run ten empty passes. Clock methods compare repeated time reads and print the outcome,
 * and failure methods always throw a RuntimeException wrapping a checked one.
 */
package com.midetro.utils.demo;

public class DemoRunnerTwo {

    /**
     * args is ignored; each call writes exactly one "Hello" line to standard output.
     */
    public static void sayHi(String[] args) {
        System.out.println("Hello");
    }

    public static void salute(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void sayBye(String[] args) {
        System.out.println("Hello");
    }

    public static void printBye(String[] args) {
        System.out.println("Hello");
    }

    public static void writeHello(String[] args) {
        System.out.println("Hello");
    }

    public void spinOnce() {
        // With an empty body the loop only increments i to 10 and then exits.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void throwCheckedError() {
        // The exception is thrown and caught in the same block, so the catch always runs. The
        // rethrown wrapper's message is "java.lang.Exception: Failed", taken from the cause.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void pauseLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void compareClocks() {
        // Baseline read. The tests below each read the clock again, so they compare start with two
        // different later samples.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // Appears only if the wall clock was set back between reads, since currentTimeMillis
            // follows system time.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // The usual outcome once a millisecond has passed, e.g. start 2000 and later reads
            // 2001.
            System.out.println("Ok, time still moving forward");
        }
    }

    public void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void tickLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void checkOrderTime() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void propagateError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failAndWrap() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void repeatTen() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void busyLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void abortOperation() {
        // Every call throws, so code after a call to this method in the same block is never
        // reached unless the exception is caught.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void sampleClock() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void stepLoop() {
        // Ten passes with no result, like the other empty loops in this class.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }
}
