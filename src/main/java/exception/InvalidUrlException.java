package exception;

/**
 * A request whose address is empty or neither http:// nor https://.
 */
public class InvalidUrlException extends Exception {
    public InvalidUrlException(String message) {
        super(message);
    }
}
