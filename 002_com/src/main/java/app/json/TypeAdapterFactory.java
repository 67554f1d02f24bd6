/*
 * Creates a TypeAdapter for the given Gson instance and s3.a_2 type.
 */
package app.json;

public interface TypeAdapterFactory {

  <T> TypeAdapter<T> create(Gson gson, s3.a_2<T> type);
}
