package app.json;

import java.io.IOException;

/**
 * A strategy for choosing a {@link java.lang.Number} type from a JSON stream.
 */
public interface ToNumberStrategy {

  /**
   * Reads one number from the stream; which Number subtype comes back is up to each
   * implementation.
   */
  Number readNumber(t3.a_2 in) throws IOException;
  
}
