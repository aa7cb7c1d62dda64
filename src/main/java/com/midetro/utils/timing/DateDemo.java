/*
 * Holds self-contained demos of console output, wall-clock ordering, Date creation, empty loops
 * and exception wrapping, with the same method shapes as the probe classes. Nothing is stored in
 * fields, so each method works alone and the demos can run in any order. Output from the greet and
 * clock methods goes to standard output.
 */
package com.midetro.utils.timing;

import java.util.Date;

public class DateDemo
{
    /**
     * Prints "Hello" and ignores args, which may be null or empty.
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

    public void spinLoop()
    {

        // Counts from 0 to 9 with an empty body and returns nothing.
        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void spinLoopAgain()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void checkClockOrder()
    {
        // Baseline clock value; both checks below take their own reading rather than reusing one
        // value.
        final long message0Time = System.currentTimeMillis();

        // True only if the system clock moved backwards between the two calls.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // Uses yet another reading: 7000 then 7000 prints this line; 7000 then 7003 falls through
        // to the forward message.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
    }

    public Date currentDate()
    {
        // A new Date on every call, holding the current time to the millisecond.
        return new Date();
    }

    public void spinLoopThird()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void spinLoopFourth()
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

    public void throwWrapped()
    {
        try
        {
            // Caught immediately below, so the method always exits by throwing.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // The checked Exception travels as the cause of an unchecked RuntimeException, so
            // callers need not declare or catch it.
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

    public Date currentDateAgain()
    {
        return new Date();
    }

    public Date currentDateThird()
    {
        return new Date();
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

    public Date currentDateFourth()
    {
        return new Date();
    }

    public void spinLoopFifth()
    {

        // Same empty ten-pass loop as the other spinLoop methods.
        for (int i = 0; i < 10; i++)
        {
        }
    }
}
