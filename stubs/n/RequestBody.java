package n;

/** OkHttp 3's RequestBody under the obfuscated package: the real okhttp3.RequestBody; ab (its obfuscated name) is one. */
public abstract class RequestBody extends okhttp3.RequestBody {
}
