package permissions.dispatcher;

/**
 * PermissionsDispatcher's GrantableRequest: the request that runs once the
 * permission is granted.
 */
public interface GrantableRequest {

    void grant();
}
