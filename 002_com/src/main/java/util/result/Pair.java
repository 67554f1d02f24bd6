/*
 * An immutable, serializable pair of two values, either of which may be null, with value equality.
 * component1 and component2 return the same values as getFirst and getSecond.
 */
package util.result;

import java.io.Serializable;

import runtime.Intrinsics;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Pair)) {
            return false;
        } else {
            Pair otherPair = (Pair)other;
            // Components are compared with null-safe equality, so two pairs that hold only nulls
            // are equal.
            if (!Intrinsics.areEqual(this.first, otherPair.first)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.second, otherPair.second);
            }
        }
    }

    @Override
    public int hashCode() {
        Object value = this.first;
        // A null component counts as 0. For component hashes 2 and 3 the result is 2 * 31 + 3 =
        // 65, and swapping them gives 3 * 31 + 2 = 95, so order matters.
        int result = ((value == null ? 0 : value.hashCode()) * 31);
        value = this.second;
        return result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
