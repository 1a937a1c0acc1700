package eb.eventbus;

/**
 * Event bus replacement (no registry serves the app's event bus): the thread on which
 * control.EBEventBus calls a method annotated with control.annotation.Subcriber.
 */
public enum ThreadMode {
    /** On the main (UI) thread: directly when posted there, else queued on the main looper. */
    MainThread,
    /** On the bus's one background thread when posted from the main thread, else on the posting thread. */
    BackgroundThread,
    /** Always on a pooled thread of its own, apart from the posting thread. */
    Async
}
