/*
 * Collects unrelated demo methods with no shared state. Many static greetings each print "Hello",
 * and one method checks the clock. Failure methods always throw a wrapped checked exception, and
 * the rest run empty ten-pass loops or return the current time as a Date.
 */
package com.midetro.utils.demo;

import java.util.Date;

public class GreetingDemo {

    /**
     * args goes unused; the only effect is one "Hello" line on standard output.
     */
    public static void sayGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void printMessage(String[] args) {
        System.out.println("Hello");
    }

    public static void sayLoud(String[] args) {
        System.out.println("Hello");
    }

    public static void outputHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printLoud(String[] args) {
        System.out.println("Hello");
    }

    public static void echoHello(String[] args) {
        System.out.println("Hello");
    }

    public static void displayGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void presentHello(String[] args) {
        System.out.println("Hello");
    }

    public void checkTimeline() {
        // The two tests each read the clock again. With start 4000 and reads 4000 then 4001,
        // neither matches and the forward message prints.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwAndWrap() {
        // The exception is caught on the spot and rethrown as unchecked with the original as
        // cause. Callers need no throws clause and never see a normal return.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date currentStamp() {
        // Each call creates a new Date at the current millisecond.
        return new Date();
    }

    public void errorOut() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void spinTen() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void spinCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void pollLoop() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public void waitCycle() {
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date nowDate() {
        return new Date();
    }

    public void drainLoop() {
        // Ten passes with an empty body and no result.
        for (int i = 0; i < 10; i++) {
            // doing nothing
        }
    }

    public Date systemDate() {
        return new Date();
    }
}
