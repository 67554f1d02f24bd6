/*
 * Holds a byte copy that can be built only by passing a non-null SecretKeyAccess token. The token
 * is checked but not stored, and only the size is exposed.
 */
package secure.bytes;

import com.google.errorprone.annotations.Immutable;

import access.SecretKeyAccess;

@Immutable
public final class SecureBytes {
  private final Bytes bytes;

  private SecureBytes(Bytes bytes) {
    this.bytes = bytes;
  }

  public static SecureBytes of(byte[] data, SecretKeyAccess secretKeyAccess) {
    if (secretKeyAccess == null) {
      throw new NullPointerException("SecretKeyAccess required");
    }
    return new SecureBytes(Bytes.wrap(data));
  }

  public int size() {
    return bytes.size();
  }
}
