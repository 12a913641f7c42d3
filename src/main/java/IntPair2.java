/**
 * Static helpers that treat an int array as a pair: cast an Object, then read element 0 or 1.
 */
public final class IntPair2 {

    public static int[] cast(Object obj)
    {

        return (int[])obj;
    }


    public static int first(int[] pair)
    {

        return pair[0];
    }


    public static int second(int[] pair)
    {

        return pair[1];
    }
}
