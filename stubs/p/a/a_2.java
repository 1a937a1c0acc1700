package p.a;

/**
 * Obfuscated name of PermissionsDispatcher's GrantableRequest: the request
 * that runs once the permission is granted.
 */
public interface a_2 {

    /** grant() */
    void a();
}
