package app.sqltypes;

import app.json.e_2;
import app.json.r_2;
import app.json.v_2;
import app.json.w_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends v_2<Date> {
  static final w_2 FACTORY = new w_2() {
      @Override
      public <T> v_2<T> b(e_2 param1Gson, s3.a_2<T> param1TypeToken) {
        // Matches exactly java.sql.Date; any other type, including subclasses, gets null.
        return ((param1TypeToken.c() == Date.class)?(v_2<T>)new SqlDateAdapter():null);
      }
    };
  
  /**
   * SimpleDateFormat is not thread-safe, so every parse and format below locks on this adapter.
   * Month names follow the default locale.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
  
  private SqlDateAdapter() {}
  
  @Override
  public Date b(t3.a_2 paramJsonReader) throws IOException {
    if (paramJsonReader.z() == t3.b_2.NULL) {
      // JSON null is consumed and read as null.
      paramJsonReader.v();
      return null;
    } 
    String str = paramJsonReader.x();
    try {
      java.util.Date date;
      synchronized (this) {
        date = this.format.parse(str);
      } 
      // Only the epoch millis are kept. The pattern has no time fields, so the parsed value is
      // midnight of that day.
      return new Date(date.getTime());
    } catch (ParseException parseException) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Failed parsing '");
      stringBuilder.append(str);
      stringBuilder.append("' as SQL Date; at path ");
      stringBuilder.append(paramJsonReader.k());
      throw new r_2(stringBuilder.toString(), parseException);
    } 
  }
  
  @Override
  public void d(t3.c_2 paramJsonWriter, Date paramDate) throws IOException {
    String str;
    if (paramDate == null) {
      paramJsonWriter.m();
      return;
    } 
    synchronized (this) {
      str = this.format.format(paramDate);
    } 
    paramJsonWriter.w(str);
  }
}
