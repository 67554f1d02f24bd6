/*
 * Gson adapter that maps java.sql.Time to 12-hour clock text with seconds and an AM/PM marker.
 * FACTORY creates it for that exact type only. Each adapter has one SimpleDateFormat, and both
 * read and write hold the adapter's lock while using it.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlTimeAdapter extends TypeAdapter<Time> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
      @Override
      public <T> TypeAdapter<T> create(Gson param1Gson, com.google.gson.reflect.TypeToken<T> param1TypeToken) {
        return ((param1TypeToken.getRawType() == Time.class)?(TypeAdapter<T>)new SqlTimeAdapter():null);
      }
    };
  
  /**
   * hh runs from 01 to 12 and the a marker selects AM or PM, so 02:30:00 PM parses to 14:30 local
   * time. The date part falls on the epoch day.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
  
  private SqlTimeAdapter() {}
  
  @Override
  public Time read(com.google.gson.stream.JsonReader reader) throws IOException {
    // A JSON null is consumed and returned as null.
    if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
      reader.nextNull();
      return null;
    } 
    String text = reader.nextString();
    try {
      synchronized (this) {
        java.util.Date date = this.format.parse(text);
        return new Time(date.getTime());
      } 
    } catch (ParseException parseException) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Failed parsing '");
      stringBuilder.append(text);
      stringBuilder.append("' as SQL Time; at path ");
      stringBuilder.append(reader.getPreviousPath());
      // Parse failures become a JsonSyntaxException that carries the text and the reader path of
      // the consumed value.
      throw new JsonSyntaxException(stringBuilder.toString(), parseException);
    } 
  }
  
  @Override
  public void write(com.google.gson.stream.JsonWriter writer, Time value) throws IOException {
    String text;
    // Null is written as JSON null rather than formatted.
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
