/*
 * Provides standalone demos of console output, wall-clock ordering, empty loops and exception
 * wrapping; unlike the other demo and probe classes it has no Date-returning methods. Five static
 * greet methods print a fixed line. The instance methods use no fields, so nothing carries over
 * between calls. Each throwWrapped variant always ends in a RuntimeException, and each
 * checkClockOrder variant prints one of three messages and returns.
 */
package com.midetro.utils.timing;

public class ErrorDemo
{
    /**
     * args is never read; each call writes "Hello" to standard output.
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

    public void throwWrapped()
    {
        try
        {
            // Thrown only to be caught by the handler right below, so the method never returns
            // normally.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // A caller catching RuntimeException finds the original via getCause(), whose message
            // is "Failed"; the wrapper's own message is "java.lang.Exception: Failed".
            throw new RuntimeException(e);
        }
    }

    public void checkClockOrder()
    {
        // Reference reading in epoch milliseconds, compared against two later, separate readings.
        final long message0Time = System.currentTimeMillis();

        // Only a backward adjustment of the wall clock can make a later reading smaller.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // A third call to the clock: 9000 then 9000 prints "Time stood still!", while 9000 then
        // 9001 reaches the final line.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }

        // Reached when the third reading is greater than the baseline.
        System.out.println("Ok, time still moving forward");
    }

    public void spinLoop()
    {

        // Ten passes with an empty body; returns nothing and changes nothing.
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

    /**
     * Same wrap-and-rethrow as throwWrapped; each call allocates a new exception pair.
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
     * Same three-reading comparison as checkClockOrder; only the printed message reports the
     * outcome.
     */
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
}
