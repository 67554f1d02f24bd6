/*
 * Screen states, each carrying a fixed integer code set at declaration and returned by getCode
 * rather than the ordinal.
 */
package app.state;

public enum ViewState {
    Empty(0),
    Loading(1),
    Error(2),
    View(3),
    Report(4),
    PaginationLoading(4),
    PaginationExhaust(5);

    private final int code;

    ViewState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
