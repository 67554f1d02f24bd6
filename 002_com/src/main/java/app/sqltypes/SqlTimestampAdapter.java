package app.sqltypes;

import app.json.e_2;
import app.json.v_2;
import app.json.w_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends v_2<Timestamp> {
  static final w_2 FACTORY = new w_2() {
      @Override
      public <T> v_2<T> b(e_2 param1Gson, s3.a_2<T> param1TypeToken) {
        if (param1TypeToken.c() == Timestamp.class) {
          // Timestamps reuse whatever adapter is registered for java.util.Date, so both share one
          // text format.
          v_2<Date> typeAdapter = param1Gson.k(Date.class);
          return (v_2<T>)new SqlTimestampAdapter(typeAdapter);
        } 
        return null;
      }
    };
  
  private final v_2<Date> dateAdapter;
  
  private SqlTimestampAdapter(v_2<Date> paramTypeAdapter) {
    this.dateAdapter = paramTypeAdapter;
  }
  
  @Override
  public Timestamp b(t3.a_2 paramJsonReader) throws IOException {
    Date date = this.dateAdapter.b(paramJsonReader);
    // Null stays null. Only millisecond precision survives the rebuild, so finer nanoseconds are
    // lost.
    return (date != null) ? new Timestamp(date.getTime()) : null;
  }
  
  @Override
  public void d(t3.c_2 paramJsonWriter, Timestamp paramTimestamp) throws IOException {
    // A Timestamp is a Date, so it is written with the date format.
    this.dateAdapter.d(paramJsonWriter, paramTimestamp);
  }
}
