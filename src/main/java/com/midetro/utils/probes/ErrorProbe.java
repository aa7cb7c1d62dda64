/*
 * Collects independent probes of console output, wall-clock ordering, Date creation, empty loops
 * and exception wrapping. The greet methods are static and print a fixed line. Every other method
 * is an instance method that still reads no instance state, so one ErrorProbe object can serve all
 * calls in any order. The throwWrapped variants always end in an unchecked exception; the clock
 * checks only print and return nothing.
 */
package com.midetro.utils.probes;

import java.util.Date;

public class ErrorProbe
{
    /**
     * Prints "Hello" whatever args holds, including null.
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

    public void throwWrapped()
    {
        try
        {
            // Thrown inside the try only to be caught right below; control never reaches the end
            // of the method.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // The caught Exception becomes the cause, so a handler can reach the "Failed" message
            // through getCause().getMessage().
            throw new RuntimeException(e);
        }
    }

    public Date currentDate()
    {
        // Allocates a fresh Date fixed at the moment of the call.
        return new Date();
    }

    public void checkClockOrder()
    {
        // Reference time for the two comparisons that follow, each of which reads the clock again.
        final long message0Time = System.currentTimeMillis();

        // Possible only when system time is adjusted backwards between readings.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // A new reading, not the one from the branch above: both reads at 2000 print this message,
        // while 2000 then 2001 falls through.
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

    public void spinLoop()
    {

        // Runs ten empty passes, i from 0 to 9, and leaves nothing behind.
        for (int i = 0; i < 10; i++)
        {
        }
    }

    public Date currentDateThird()
    {
        return new Date();
    }

    public void spinLoopAgain()
    {

        for (int i = 0; i < 10; i++)
        {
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

    public void spinLoopThird()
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

    public Date currentDateFourth()
    {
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

    public Date currentDateFifth()
    {
        return new Date();
    }

    /**
     * Like the other currentDate methods, two calls return separate objects even when their times
     * match.
     */
    public Date currentDateSixth()
    {
        return new Date();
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

    /**
     * Same empty ten-pass loop as spinLoop.
     */
    public void spinLoopFourth()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }
}
