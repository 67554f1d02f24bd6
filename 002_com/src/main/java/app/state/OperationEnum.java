/*
 * Kinds of change an Operation can carry: insert, delete or update.
 */
package app.state;

public enum OperationEnum {
    Insert,
    Delete,
    Update;
}
