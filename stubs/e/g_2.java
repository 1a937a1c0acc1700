package e;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/** An okhttp3.Dns under an obfuscated name: the system's resolver (okhttp3.Dns.SYSTEM). */
public class g_2 implements okhttp3.Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return okhttp3.Dns.SYSTEM.lookup(hostname);
    }
}
