/*
 * Gives callers a forced gateway login and the gateway API held by the same wrapper.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.auth.MapiGatewayWrapper;

public class SessionAuthenticator {
    private MapiGatewayWrapper authenticator = null;

    public SessionAuthenticator(MapiGatewayWrapper authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * A null request skips the H5 check, so this goes down the forced login path.
     */
    public boolean authenticate() {
        return authenticator.handle(null, true);
    }

    public MapiGatewayApi getGatewayApi() {
        return authenticator.getGatewayApi();
    }
}
