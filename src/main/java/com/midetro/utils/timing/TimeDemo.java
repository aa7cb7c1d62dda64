/*
 * Packs standalone demos of console output, wall-clock ordering, Date creation, empty loops and
 * exception wrapping into one class. The four static greet methods print a fixed line. The
 * instance methods hold no state, so a single TimeDemo can run them in any order. The six
 * checkClockOrder variants share one body, the throwWrapped variants always end in a
 * RuntimeException, and the currentDate variants each return a new Date.
 */
package com.midetro.utils.timing;

import java.util.Date;

public class TimeDemo
{
    /**
     * Writes "Hello" to standard output; the args array is never read, so null is accepted.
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

    public void spinLoop()
    {
        // Counts i from 0 to 9; the empty body leaves no result or state.
        for (int i = 0; i < 10; i++)
        {

        }
    }

    public Date currentDate()
    {
        // A new mutable Date per call, fixed at the moment of the call.
        return new Date();
    }

    public void throwWrapped()
    {
        try
        {
            // Caught by the handler below, so control never reaches the end of the try.
            throw new Exception("Failed");
        }
        catch (Exception e)
        {
            // Wrapping removes the need for a throws clause; the Exception carrying "Failed" stays
            // reachable through getCause().
            throw new RuntimeException(e);
        }
    }

    public void checkClockOrder()
    {
        // Baseline in milliseconds since the epoch; each condition below calls the clock again.
        final long message0Time = System.currentTimeMillis();

        // True only if the system clock went backwards between calls, which currentTimeMillis
        // allows because it tracks wall time.
        if (System.currentTimeMillis() < message0Time)
        {
            System.out.println("Time travelling, woo hoo!");
            return;
        }
        // Another fresh reading: with a baseline of 4000, reads of 4000 and 4000 print this
        // message, while 4000 and 4002 print the forward message.
        if (System.currentTimeMillis() == message0Time)
        {
            System.out.println("Time stood still!");
            return;
        }
        // Printed when the third reading is later than the baseline.
        System.out.println("Ok, time still moving forward");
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

    /**
     * Same three-reading check as checkClockOrder; it prints one message and returns nothing.
     */
    public void checkClockOrderSixth()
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
     * Two calls within the same millisecond give equal but separate Date objects.
     */
    public Date currentDateThird()
    {
        return new Date();
    }

}
