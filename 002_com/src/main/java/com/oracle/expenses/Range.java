/*
 * Records a start offset and a length within a string, and uses them to extract or replace that
 * span. searchFromStrings builds a Range from the first occurrence of a target.
 */
package com.oracle.Expenses;

public class Range {
    int start;
    int length;

    private Range() {
        // FORCE USE OF OTHER CONSTRUCTOR
    }

    public Range(int s, int l) {
        start = s;
        length = l;
    }

    /**
     * A null argument or a target that is not found both give start 0 and length 0; searching "cd"
     * in "abcd" gives start 2 and length 2.
     */
    public static Range searchFromStrings(String source, String target) {
        Range retVal = new Range();
        if (source == null || target == null) {
            return retVal;
        }
        retVal.start = source.indexOf(target);
        if (retVal.start == -1) {
            retVal.start = 0;
            return retVal;
        }
        retVal.length = target.length();
        return retVal;
    }

    public String substring(String source) {
        String retVal = null;
        // Returns null when the span would run past the end of source.
        if (source == null || source.length() < start + length) {
            return retVal;
        }
        retVal = source.substring(start, start + length);
        return retVal;
    }

    public String replaceInString(String source, String replacement) {
        String retVal = null;
        // When input is null or out of range, source comes back unchanged; otherwise Range(2,2) on
        // "abcd" with "X" gives "abX".
        if (source == null || replacement == null || source.length() < start + length) {
            return source;
        }
        retVal = source.substring(0, start) + replacement + source.substring(start + length);
        return retVal;
    }

}
