/*
 * Mutable holder of two strings, first and second, each null until its setter is called.
 */
package app.attrs;

public class StringPair {

    private String second;
    private String first;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

}
