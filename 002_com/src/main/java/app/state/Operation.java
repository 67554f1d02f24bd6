/*
 * Pairs a payload with the OperationEnum saying whether it was inserted, deleted or updated. The
 * payload may be null but the operation must not be, which lets hashCode call
 * operationEnum.hashCode() directly. Equality compares payloads with Intrinsics.areEqual and
 * operations by identity, which suffices for enum constants.
 */
package app.state;

import kotlin.jvm.internal.Intrinsics;

public final class Operation<T> {
    private final T data;
    private final OperationEnum operationEnum;

    public Operation(T data, OperationEnum operationEnum) {
        Intrinsics.checkNotNullParameter(operationEnum, "operationEnum");
        this.data = data;
        this.operationEnum = operationEnum;
    }

    public T getData() {
        return data;
    }

    public OperationEnum getOperationEnum() {
        return operationEnum;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Operation)) return false;

        Operation<?> operation = (Operation<?>) other;
        if (!Intrinsics.areEqual(data, operation.data)) return false;
        return operationEnum == operation.operationEnum;
    }

    @Override
    public int hashCode() {
        // Null data contributes 0 before the 31 multiplier.
        int result = (data == null) ? 0 : data.hashCode();
        result = 31 * result + operationEnum.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Operation(data=" + data + ", operationEnum=" + operationEnum + ")";
    }
}
