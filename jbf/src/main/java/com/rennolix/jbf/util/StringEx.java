/*
 * Splits strings for CLDC, whose String has no split method; split scans with indexOf and keeps
 * empty pieces.
 */
package com.rennolix.jbf.util;

import java.util.Vector;

public class StringEx {

    /**
     * Every piece between separators, empty pieces kept: "a|" gives "a" and "".
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        // An empty separator would match at start forever, so the separator must be non-empty;
        // "a||b" gives "a", "" and "b".
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
