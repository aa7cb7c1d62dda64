/*
 * Offers eight static greet methods that each print a fixed line, alongside instance probes that
 * check wall-clock ordering, return a new Date, run an empty loop or rethrow a checked exception
 * as unchecked. The methods read and write no fields, so none depends on another having run first.
 * Output goes straight to standard output with no buffering of its own.
 */
package com.midetro.utils.probes;

import java.util.Date;

public class GreetingProbe
{
    /**
     * Accepts a main-style array but never reads it; the JVM would not launch this as an entry
     * point since only a method named main is looked up. Prints "Hello".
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

    public static void greetSeven(final String[] args)
    {
        System.out.println("Hello");
    }

    public static void greetEight(final String[] args)
    {
        System.out.println("Hello");
    }

    public void checkClockOrder()
    {
        // Start time in epoch milliseconds; the comparisons below each call the clock again.
        final long message0Time = System.currentTimeMillis();

        // Reached only if wall time went backwards, as currentTimeMillis can after a clock change.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // Compares a third reading: 3000, 3000, 3000 prints this line; 3000, 3000, 3001 prints the
        // forward message instead.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public void throwWrapped()
    {
        try
        {
            // Never escapes as a checked exception, because the catch below handles every
            // Exception.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // Rethrowing unchecked keeps the signature free of throws; getCause() returns the
            // "Failed" Exception.
            throw new RuntimeException(e);
        }
    }

    public void throwWrappedAgain()
    {
        try
        {
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void spinLoop()
    {

        // Ten empty iterations with no observable effect.
        for (int i = 0; i < 10; i++)
        {
        }
    }

    public Date currentDate()
    {
        // A new Date each call, so callers cannot see each other's changes.
        return new Date();
    }

    public void throwWrappedThird()
    {
        try
        {
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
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

    public void spinLoopAgain()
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

    public void throwWrappedFourth()
    {
        try
        {
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same wrap-and-rethrow as throwWrapped: always ends in a RuntimeException caused by an
     * Exception with message "Failed".
     */
    public void throwWrappedFifth()
    {
        try
        {
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
