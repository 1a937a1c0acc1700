/*
 * An unchecked exception that carries only a message, so it can be thrown without a throws clause.
 */
package cn.dalderel.nuwa;

public class NuwaException extends RuntimeException {
    public NuwaException(String detailMessage) {
        super(detailMessage);

    }
}
