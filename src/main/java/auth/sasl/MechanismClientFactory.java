/*
 * Builds a SASL client for the first mechanism in the caller's list that it supports, PLAIN or
 * DIGEST-MD5, and reports those two names.
 */
package auth.sasl;

import java.util.Map;

import org.apache.a.a.a.a.a_2;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

public class MechanismClientFactory 
{

	 /**
     * Creates a SASL client using the parameters provided. 创建一个SASL客户端
     */
    public SaslClient createMechanism(String mechanisms[], String authorizationId, 
            String protocol, String serverName, Map<String, ?> properties, CallbackHandler cbh) 
    									throws SaslException 
    {
    	// 认证机制，即认证版本
    	SaslClient cbm = null;
        // The caller's order decides: for {"CRAM-MD5","DIGEST-MD5","PLAIN"} the DIGEST-MD5 client
        // is built; with no match or an empty array, null is returned.
        for (String mech : mechanisms) 
        {
        	// 如果是PLAIN模式类
            if ("PLAIN".equals(mech)) 
            {
            	// Only the authorization id and handler are passed here; protocol, server name and
            	// properties go only to the DIGEST-MD5 branch.
            	cbm = new a_2(authorizationId, cbh);
                break;
            } 
            else if ("DIGEST-MD5".equals(mech)) 
            {
            	// 如果是MD5认证机制命令
            	cbm = com.h.a.a.b_2.a(authorizationId, protocol, serverName, properties, cbh);
                break;
            }
        }
        return cbm;
    }
 
    /**
     * Returns the SASL mechanism names supported by this factory.
     */
    public String[] getMechanismNames(Map<String, ?> properties) 
    {
    	// properties is ignored, and the same two names come back on every call.
    	return new String[] { "PLAIN", "DIGEST-MD5" };       
    }

}
