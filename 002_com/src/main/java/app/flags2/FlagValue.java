/*
 * Empty generic base that the typed flag readers extend to name their value type.
 */
package app.flags2;

public class FlagValue<T> {
}
