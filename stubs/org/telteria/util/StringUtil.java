// Stand-in for the util library, which no registry serves: only what this project calls.
package org.telteria.util;

public class StringUtil {
    public static boolean isEmpty (String s) {
        return s == null || s.length () == 0;
    }
}
