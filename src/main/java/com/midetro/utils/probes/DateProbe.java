/*
 * Gathers the same kinds of independent probes: greet methods that print a fixed line, clock-order
 * checks built on System.currentTimeMillis, fresh Date factories, empty counting loops and
 * exception-wrapping methods. No fields exist, so nothing is shared between calls and no call
 * order is required.
 */
package com.midetro.utils.probes;

import java.util.Date;

public class DateProbe
{

    /**
     * Ignores args entirely and writes "Hello" to standard output.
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

    public Date currentDate()
    {
        // Each call builds a new Date holding the current time to the millisecond;
        // currentDateAgain, currentDateThird and currentDateFourth below do the same.
        return new Date();
    }

    public void checkClockOrder()
    {
        // First of three separate clock reads; the result only picks which message is printed and
        // is not returned.
        final long message0Time = System.currentTimeMillis();

        // Taken only when the wall clock moved backwards, for example after a system time
        // adjustment.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // A new reading again: if both later reads equal the baseline, say 5000 and 5000, this
        // message prints; 5000 then 5002 prints the forward message.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        System.out.println("Ok, time still moving forward");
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

    public Date currentDateAgain()
    {
        return new Date();
    }

    public void spinLoop()
    {

        // An empty ten-pass loop with no side effect and no result.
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

    public void spinLoopThird()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public Date currentDateThird()
    {
        return new Date();
    }

    public void throwWrapped()
    {
        try
        {
            // Caught immediately by the handler below, so this method cannot finish normally.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // Converts the checked Exception to a RuntimeException; its message becomes the
            // cause's toString, "java.lang.Exception: Failed".
            throw new RuntimeException(e);
        }
    }

    public void spinLoopFourth()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    public void spinLoopFifth()
    {

        for (int i = 0; i < 10; i++)
        {
        }
    }

    /**
     * Same steps as throwWrapped; each call creates a new Exception and RuntimeException pair.
     */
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
     * Two calls within one millisecond give Date objects that are equal by equals but are distinct
     * instances.
     */
    public Date currentDateFourth()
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
}
