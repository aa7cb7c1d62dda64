package com.midetro.utils.probe;

/**
 * The class has no fields. Each sayHello method writes one line to standard output, and the
 * remaining methods read the clock, idle or throw.
 */
public class GreetingPrinter {

    /**
     * Method one
     *
     * @param args unused
     */
    public static void sayHelloOne(String[] args) {
        // The args array is never read, so null is accepted. Because the method is not named main,
        // it cannot be used as a program entry point.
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
     * Method seven
     *
     * @param args unused
     */
    public static void sayHelloSeven(String[] args) {
        // Every sayHello variant prints the same line. Only the method name tells them apart.
        System.out.println("Hello");
    }

    /**
     * Idle until a certain number of iterations have passed.
     */
    public void spinLoopOne() {
        // The loop makes ten iterations, with i from 0 through 9 inclusive. The empty body gives
        // no guaranteed idle time.
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Checks to see that the clock ticks forward.
     */
    public void checkClockOne() {
        // System.currentTimeMillis is wall-clock time. A later reading is smaller only if the
        // system time is set back, and that is what the first branch reports.
        long timeA = System.currentTimeMillis();
        // Up to three readings are taken, because the equality check below calls the clock again
        // instead of reusing a stored value.
        if (System.currentTimeMillis() < timeA) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == timeA) {
            // At millisecond resolution, two readings taken close together are often equal.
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


    public void spinLoopThree() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


    /**
     * Always throws a RuntimeException wrapping a checked exception.
     */
    public void throwWrappedOne() {
        // The try block always throws, so the catch always runs and the method never returns.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // The checked exception becomes the cause of an unchecked one, so no throws clause is
            // required. Callers reach the "Failed" message through getCause().
            throw new RuntimeException(e);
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
    public void checkClockTwo() {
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


    public void spinLoopFour() {
        for (int i = 0; i <= 9; i++) {
            // Do nothing
        }
    }


}
