/*
 * Base for converters that write a T to a t3.c_2 and read one from a t3.a_2. nullSafe wraps an
 * adapter so that nulls never reach it: a null value makes it call out.m(), and a reader whose z()
 * reports t3.b_2.NULL gets v() called before null is returned.
 */
package app.json;

import java.io.IOException;

public abstract class TypeAdapter<T> {
  public abstract void write(t3.c_2 out, T value) throws IOException;
  public abstract T read(t3.a_2 in) throws IOException;


  public final TypeAdapter<T> nullSafe() {
    return new TypeAdapter<T>() {
      @Override public void write(t3.c_2 out, T value) throws IOException {
        if (value == null) {
          out.m();
        } else {
          TypeAdapter.this.write(out, value);
        }
      }
      @Override public T read(t3.a_2 reader) throws IOException {
        if (reader.z() == t3.b_2.NULL) {
          reader.v();
          return null;
        }
        return TypeAdapter.this.read(reader);
      }
    };
  }


  public final JsonElement toJsonTree(T value) {
    // An IOException from writing is rethrown as the unchecked JsonIOException, so callers need no
    // throws clause.
    try {
      o3.g_2 jsonWriter = new o3.g_2();
      write(jsonWriter, value);
      return jsonWriter.z();
    } catch (IOException e) {
      throw new JsonIOException(e);
    }
  }

}
