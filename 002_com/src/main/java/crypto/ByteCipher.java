package crypto;

import com.google.errorprone.annotations.Immutable;

import java.security.GeneralSecurityException;

/**
 * A cipher that processes byte arrays.
 */
@Immutable
public interface ByteCipher {

  /**
   * Transform the input provided.
   */
  byte[] process(byte[] data, int operation) throws GeneralSecurityException;
}
