package app.sqltypes;

import app.json.e_2;
import app.json.r_2;
import app.json.v_2;
import app.json.w_2;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlTimeAdapter extends v_2<Time> {
  static final w_2 FACTORY = new w_2() {
      @Override
      public <T> v_2<T> b(e_2 param1Gson, s3.a_2<T> param1TypeToken) {
        return ((param1TypeToken.c() == Time.class)?(v_2<T>)new SqlTimeAdapter():null);
      }
    };
  
  /**
   * 12-hour clock with an AM/PM marker, so "hh" alone would be ambiguous. The marker text follows
   * the default locale.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
  
  private SqlTimeAdapter() {}
  
  @Override
  public Time b(t3.a_2 paramJsonReader) throws IOException {
    if (paramJsonReader.z() == t3.b_2.NULL) {
      paramJsonReader.v();
      return null;
    } 
    String str = paramJsonReader.x();
    try {
      // The lock guards the shared formatter. The parsed value has only a time of day; its date
      // fields take the formatter's defaults.
      synchronized (this) {
        java.util.Date date = this.format.parse(str);
        return new Time(date.getTime());
      } 
    } catch (ParseException parseException) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Failed parsing '");
      stringBuilder.append(str);
      stringBuilder.append("' as SQL Time; at path ");
      stringBuilder.append(paramJsonReader.k());
      throw new r_2(stringBuilder.toString(), parseException);
    } 
  }
  
  @Override
  public void d(t3.c_2 paramJsonWriter, Time paramTime) throws IOException {
    String str;
    if (paramTime == null) {
      paramJsonWriter.m();
      return;
    } 
    synchronized (this) {
      str = this.format.format(paramTime);
    } 
    paramJsonWriter.w(str);
  }
}
