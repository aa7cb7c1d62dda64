/*
 * Holds small stand-alone probes of the JVM wall clock and of exception wrapping. The static greet
 * methods print a fixed line. The checkClockOrder variants compare successive
 * System.currentTimeMillis readings and report which way time moved. The currentDate variants
 * return a new java.util.Date, the spinLoop variants count through an empty loop, and throwWrapped
 * rethrows a checked exception as an unchecked one. No method touches a field, so they share no
 * state and can be called in any order.
 */
package com.midetro.utils.probes;

import java.util.Date;

public class ClockWatch
{
    /**
     * The main-shaped String[] is never read, so a null or empty array makes no difference; each
     * call prints "Hello" plus a line separator to standard output.
     */
    public static void greetOne(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetTwo(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetThree(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetFour(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetFive(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetSix(final String[] args)
    {
        System.out.println("Hello");
    }

    public void checkClockOrder()
    {
        // Baseline in milliseconds since the epoch; the two checks below each take a fresh reading
        // instead of reusing one.
        final long message0Time = System.currentTimeMillis();

        // Only true if the system clock was set back between the two calls, since
        // currentTimeMillis follows wall time and is not monotonic.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // Tests a third reading. With message0Time 1000, a second read of 1000 skips the branch
        // above, and a third read of 1000 lands here; a third read of 1001 falls through to the
        // last line.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public void spinLoop()
    {

        // Counts i from 0 to 9 with an empty body and returns nothing.
        for (int i = 0; i < 10; i++)
        {
        }
    }

    public Date currentDate()
    {
        // A new mutable Date on every call, so a caller that changes its copy affects no other
        // caller.
        return new Date();
    }

    public void spinLoopAgain()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void checkClockOrderAgain()
    {
        final long message0Time = System.currentTimeMillis();

        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public void spinLoopThird()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void checkClockOrderThird()
    {
        final long message0Time = System.currentTimeMillis();

        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public Date currentDateAgain()
    {
        return new Date();
    }

    public void throwWrapped()
    {
        try
        {
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // Wrapping in an unchecked exception lets the method skip a throws clause; callers get
            // a RuntimeException whose getCause() is the Exception carrying "Failed".
            throw new RuntimeException(e);
        }
    }

    public void checkClockOrderFourth()
    {
        final long message0Time = System.currentTimeMillis();

        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public Date currentDateThird()
    {
        return new Date();
    }

    public void spinLoopFourth()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void checkClockOrderFifth()
    {
        final long message0Time = System.currentTimeMillis();

        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public void spinLoopFifth()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }
}
