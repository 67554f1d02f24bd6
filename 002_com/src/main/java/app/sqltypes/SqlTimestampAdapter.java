/*
 * Gson adapter for java.sql.Timestamp that delegates to whichever adapter the Gson instance uses
 * for java.util.Date. That adapter is looked up when a Timestamp adapter is requested, so the
 * Timestamp text follows the Date adapter's configuration.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
      @Override
      public <T> TypeAdapter<T> create(Gson param1Gson, com.google.gson.reflect.TypeToken<T> param1TypeToken) {
        if (param1TypeToken.getRawType() == Timestamp.class) {
          // Fetched from the same Gson instance, so any custom Date adapter registered on it is
          // used.
          TypeAdapter<Date> typeAdapter = param1Gson.getAdapter(Date.class);
          return (TypeAdapter<T>)new SqlTimestampAdapter(typeAdapter);
        } 
        return null;
      }
    };
  
  private final TypeAdapter<Date> dateAdapter;
  
  private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }
  
  @Override
  public Timestamp read(com.google.gson.stream.JsonReader reader) throws IOException {
    Date date = this.dateAdapter.read(reader);
    // A null from the delegate stays null. Otherwise the instant is copied by milliseconds into a
    // new Timestamp.
    return (date != null) ? new Timestamp(date.getTime()) : null;
  }
  
  @Override
  public void write(com.google.gson.stream.JsonWriter writer, Timestamp value) throws IOException {
    // Timestamp extends java.util.Date, so it is passed to the Date adapter without conversion.
    this.dateAdapter.write(writer, value);
  }
}
