package n;

import java.io.IOException;

/** Obfuscated name of OkHttp 3's Authenticator: authenticate(route, response) is a(...). */
public interface b_2 {
    aa a(ae route, ac response) throws IOException;
}
