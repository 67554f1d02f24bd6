/*
 * An immutable byte sequence with value equality. Construction copies the given range into a
 * private array, so later changes to the caller's array do not show through. equals, hashCode and
 * toString all read that copy.
 */
package secure.bytes;

import com.google.errorprone.annotations.Immutable;

import encoding.Hex;

import java.util.Arrays;

@Immutable
public final class Bytes {

  final private byte[] data;

  /**
   * An offset or length outside the source array makes arraycopy throw IndexOutOfBoundsException;
   * a negative length fails earlier, when the array is allocated.
   */
  private Bytes(byte[] data, int offset, int length) {
    this.data = new byte[length];
    System.arraycopy(data, offset, this.data, 0, length);
  }

  public static Bytes wrap(byte[] data) {
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return wrapRange(data, 0, data.length);
  }

  public static Bytes wrapRange(byte[] data, int offset, int length) {
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return new Bytes(data, offset, length);
  }

  public int size() {
    return data.length;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Bytes) {
      return Arrays.equals(((Bytes) other).data, data);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(data);
  }

  @Override
  public String toString() {
    return "Bytes(" + Hex.encode(data) + ")";
  }
}
