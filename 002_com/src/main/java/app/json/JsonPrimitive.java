/*
 * Wraps a single JSON scalar held as a Boolean, Number or String, and converts between these kinds
 * on demand. The numeric getters read a stored Number directly and otherwise parse the string
 * form, while getAsString renders numbers and booleans with toString. equals and hashCode
 * normalize numbers: integral wrapper types compare as long values and other numbers as double
 * values. So Integer 5 and Long 5 are equal and hash the same.
 */
package app.json;

import java.math.BigInteger;

/**
 * A class representing a Json primitive value. A primitive value
 * is either a String, a Java primitive, or a Java primitive
 * wrapper type.
 */
public final class JsonPrimitive extends JsonElement {
  private final Object value;

  public JsonPrimitive(Boolean value) {
    this.value = n3.a_2.b(value);
  }

  public JsonPrimitive(Number value) {
    this.value = n3.a_2.b(value);
  }

  public JsonPrimitive(String value) {
    this.value = n3.a_2.b(value);
  }

  /**
   * BigInteger counts as integral alongside Long, Integer, Short and Byte; Float, Double, any
   * other Number and all non-numbers return false.
   */
  private static boolean isIntegral(JsonPrimitive primitive) {
    if (primitive.value instanceof Number) {
      Number number = (Number) primitive.value;
      return number instanceof BigInteger
          || number instanceof Long
          || number instanceof Integer
          || number instanceof Short
          || number instanceof Byte;
    }
    return false;
  }

  public int getAsInt() {
    // A String such as "42" parses to 42 and a stored Double 3.9 truncates to 3 through intValue,
    // while a Boolean fails with NumberFormatException because "true" is not an integer.
    return isNumber()
        ? getAsNumber().intValue()
        : Integer.parseInt(getAsString());
  }

  public long getAsLong() {
    return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
  }

  public Number getAsNumber() {
    // A String value comes back wrapped in n3.g_2 rather than parsed here; a Boolean value fails
    // the cast with ClassCastException.
    return value instanceof String ? new n3.g_2((String) value) : (Number) value;
  }

  public String getAsString() {
      if (isNumber()) {
          return getAsNumber().toString();
      } else if (isBoolean()) {
          return ((Boolean) value).toString();
      } else {
          return (String) value;
      }
  }

  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  public boolean isNumber() {
    return value instanceof Number;
  }

  public boolean isString() {
    return value instanceof String;
  }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (null == value) {
            return other.value == null;
        }
        // Integer 5 against Long 5 lands here and compares equal, because both widen to the same
        // long.
        if (isIntegral(this) && isIntegral(other)) {
          return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
          double a = getAsNumber().doubleValue();
          // Java standard types other than double return true for two NaN. So, need
          // special handling for double.
          double b = other.getAsNumber().doubleValue();
          return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (null == value) {
            return 31;
        }
        if (isIntegral(this)) {
          long value = getAsNumber().longValue();
          return (int)(value ^ (value >>> 32));
        }
        if (value instanceof Number) {
          long value = Double.doubleToLongBits(getAsNumber().doubleValue());
          return (int)(value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    public boolean getAsBoolean() {
      // Non-boolean values go through their string form, so the string "TRUE" gives true while the
      // number 1 becomes "1" and thus false.
      return isBoolean() ? (Boolean) value : Boolean.parseBoolean(getAsString());
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }
}
