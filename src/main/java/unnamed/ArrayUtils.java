/*
 * Array sizing and bounds helpers; sizes round up to the next power of two minus 12 bytes.
 */
package unnamed;

public class ArrayUtils {

    public static int idealArraySize(int need) {
        for(int i = 4; i < 32; ++i) {
            if(need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return need;
    }

    public static void checkOffsetAndCount(int arrayLength, int offset, int count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static int idealLongArraySize(int count) {
        // Converts a count of longs to bytes and back, flooring: 10 longs is 80 bytes, rounded to
        // 116, giving 14 slots.
        return idealArraySize(count * 8) / 8;
    }

    private static Object[] emptyArray = new Object[0];
    private static Object[] objectCache = new Object[73];

}
