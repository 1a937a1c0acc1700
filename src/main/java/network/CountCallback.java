package network;

/**
 * Told the connection type by {@link NetworkUtils} each time the device's network changes.
 */
public interface CountCallback {
    void onCount(int count);
}
