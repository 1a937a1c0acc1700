package runtime;

/**
 * Thrown by app.intrinsics.Intrinsics.throwUnsupported for an operation that the code does not support.
 */
public class UnsupportedOperationError extends UnsupportedOperationException {

    public UnsupportedOperationError() {
        super();
    }
}
