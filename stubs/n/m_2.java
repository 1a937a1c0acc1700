package n;

import java.util.List;

/** Obfuscated name of OkHttp 3's CookieJar: saveFromResponse(url, cookies) and loadForRequest(url) are a(...). */
public interface m_2 {
    void a(t_2 url, List<l_2> cookies);

    List<l_2> a(t_2 url);
}
