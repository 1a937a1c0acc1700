package n;

import java.io.IOException;

/** Obfuscated name of OkHttp 3's Callback: onFailure and onResponse are both a(...). */
public interface f_2 {
    void a(e_2 call, IOException e);

    void a(e_2 call, ac response) throws IOException;
}
