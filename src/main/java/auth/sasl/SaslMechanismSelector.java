/*
 * Picks a SASL client for a list of requested mechanism names. createClient takes the factory from
 * getMechanismFactories and checks that at least one requested name is among the factory's
 * supported names. Only then does it ask that factory to build the client; otherwise it returns
 * null.
 */
package auth.sasl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

/**
 * 该类作为认证机制的选择类，将根据需求，创建相应的认证机制，如PLAIN,MD5等
 */
public class SaslMechanismSelector 
{
	public SaslMechanismSelector()
    {
    }
	 
	// 获取所有的认证机制工厂
    public static Enumeration<MechanismClientFactory> getMechanismFactories()  
    {
    	// The table holds a single factory as a key with a placeholder value, so the returned
    	// enumeration yields exactly one element.
    	Hashtable<MechanismClientFactory, Object> h = new Hashtable<MechanismClientFactory, Object>();
    	MechanismClientFactory factory = new MechanismClientFactory();
    	h.put(factory, new Object());
    	return h.keys();
    }
 
    public static SaslClient createClient(String mechs[], String authzId, 
    		String protocol, String serverName, Map<String, ?> props, 
    		CallbackHandler cbh) throws SaslException 
    {
        boolean foundState = false;
        // 如果为NULL，抛出异常
        if(mechs == null)
        {
        	// A null list fails here, before any factory is consulted.
        	throw new NullPointerException("auth.33"); 
        }
        // 获取所有的认证机制
        Enumeration<MechanismClientFactory> factories = getMechanismFactories();
       // 获取下一个认证机制句柄
        MechanismClientFactory factory = factories.nextElement();
        // 从获取到句柄中，再次获取其中的认证标准
        final String names[] = factory.getMechanismNames(null);
        // 如果认证标准不为NULL
        if(names != null)
        {
        	// The break leaves only the inner loop, so scanning goes on, but foundState stays true
        	// once any supported name matches; for example, {"GSSAPI","PLAIN"} sets it at PLAIN.
        	for(int i = 0; i < names.length; i++)
            {
                for(int j = 0; j < mechs.length; j++)
                {
                	// 判别是否认证机制相同
                    if(names[i].equals(mechs[j]))
                    {
                    	// 发现相同
                        foundState = true;
                        // 跳出循环
                        break;
                    }
                }
            }
        }
        // 如果没有找到
        if(!foundState)
        {
        	// 返回空句柄
            return null;
        } 
        else
        {
        	// The mechanism actually built is chosen again inside createMechanism, by the order of
        	// mechs, not by this check.
        	return factory.createMechanism(mechs, authzId, protocol, serverName, props, cbh);
        }
    }
}
