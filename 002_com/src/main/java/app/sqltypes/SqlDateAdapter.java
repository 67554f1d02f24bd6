/*
 * Gson adapter that reads and writes java.sql.Date as abbreviated month, day and year text.
 * FACTORY creates a fresh adapter only for the exact java.sql.Date type and returns null for any
 * other type, so Gson keeps looking for another adapter. Each adapter owns one SimpleDateFormat,
 * which is not thread-safe, so every parse and format call holds the adapter's own lock.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
      @Override
      public <T> TypeAdapter<T> create(Gson param1Gson, com.google.gson.reflect.TypeToken<T> param1TypeToken) {
        // The raw type is compared by identity, so subclasses of java.sql.Date are not matched.
        return ((param1TypeToken.getRawType() == Date.class)?(TypeAdapter<T>)new SqlDateAdapter():null);
      }
    };
  
  /**
   * Uses the default locale, so month abbreviations in the input must be in that locale's language
   * to parse.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
  
  private SqlDateAdapter() {}
  
  @Override
  public Date read(com.google.gson.stream.JsonReader reader) throws IOException {
    // A JSON null is consumed and mapped to a null Date. Without nextNull, the reader would stay
    // on the null token.
    if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
      reader.nextNull();
      return null;
    } 
    String text = reader.nextString();
    try {
      java.util.Date date;
      synchronized (this) {
        date = this.format.parse(text);
      } 
      // Only the millisecond instant is kept. The parsed value is midnight in the default time
      // zone.
      return new Date(date.getTime());
    } catch (ParseException parseException) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Failed parsing '");
      stringBuilder.append(text);
      stringBuilder.append("' as SQL Date; at path ");
      stringBuilder.append(reader.getPreviousPath());
      // getPreviousPath points at the value just consumed, so the error message shows where the
      // bad string was.
      throw new JsonSyntaxException(stringBuilder.toString(), parseException);
    } 
  }
  
  @Override
  public void write(com.google.gson.stream.JsonWriter writer, Date value) throws IOException {
    String text;
    if (value == null) {
      writer.nullValue();
      return;
    } 
    synchronized (this) {
      text = this.format.format(value);
    } 
    writer.value(text);
  }
}
