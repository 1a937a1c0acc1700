package eb.eventbus;

/** Event bus replacement: thrown by control.EBEventBus when a subscriber is registered twice. */
public class EventBusException extends RuntimeException {

    public EventBusException(String message) {
        super(message);
    }
}
