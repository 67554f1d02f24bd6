/*
 * Collects bytes in a growable public array: each write first passes the array through
 * ensureCapacity, which returns it unchanged or a larger copy, then stores the bytes at count and
 * advances count; toByteArray returns a new array trimmed to count.
 */
package app.attrs;

public class ByteBuilder {

    public byte buffer[];
    public int count;

    public ByteBuilder() {
        this(64);
    }

    public ByteBuilder(int i) {
        buffer = new byte[i];
        count = 0;
    }

    private static int nextCapacity(int oldcapacity, int needed) {
        // An empty buffer cannot grow by doubling
        if (oldcapacity < 1)
            oldcapacity = 1;
        // Doubles until capacity exceeds needed, keeping at least one spare slot: old 64 with
        // needed 64 gives 128, and an old length of 0 starts from 1.
        while (oldcapacity < needed + 1)
            oldcapacity *= 2;
        return oldcapacity;
    }

    public static byte[] ensureCapacity(byte data[], int needed) {
        if (needed < data.length)
            return data;
        else {
            byte grown[] = new byte[nextCapacity(data.length, needed)];
            System.arraycopy(data, 0, grown, 0, data.length);
            return grown;
        }
    }

    public void write(int i) {
        buffer = ensureCapacity(buffer, count);
        buffer[count++] = (byte) i;
    }

    public void write(byte data[]) {
        write(data, 0, data.length);
    }

    public void write(byte data[], int i, int j) {
        buffer = ensureCapacity(buffer, count + j);
        System.arraycopy(data, i, buffer, count, j);
        count += j;
    }

    public byte[] toByteArray() {
        byte result[] = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
}
