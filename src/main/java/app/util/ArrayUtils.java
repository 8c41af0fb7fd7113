/*
 * Wraps Arrays.asList, which returns a fixed-size list view of the array.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
	public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
