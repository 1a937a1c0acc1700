package q;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Obfuscated name of Retrofit 2's Retrofit (create(service) is a(service); Builder is a_2).
 *
 * The services name their HTTP annotations under q.c (obfuscated like @o_2 for @POST, or by their real simple names),
 * which the real Retrofit does not read. So this class reads them (and retrofit2.http's own), builds each request
 * with OkHttp through the given call factory, and hands everything else on to the real libraries: body, response and
 * string conversion to a real retrofit2.Retrofit holding the given converter factories, adapting to the given call
 * adapter factories (real RxJava adapter behind q.a.a.e_2).
 */
public final class l_2 {
    /** The real Retrofit holding the converter factories (its own call factory is never used). */
    public final retrofit2.Retrofit real;
    final okhttp3.HttpUrl baseUrl;
    final okhttp3.Call.Factory callFactory;
    final List<c_2.a_2> adapterFactories;
    private final Map<Method, ServiceMethod> methods = new ConcurrentHashMap<>();

    l_2(retrofit2.Retrofit real, okhttp3.Call.Factory callFactory, List<c_2.a_2> adapterFactories) {
        this.real = real;
        this.baseUrl = real.baseUrl();
        this.callFactory = callFactory;
        this.adapterFactories = adapterFactories;
    }

    /** create(service) */
    @SuppressWarnings("unchecked")
    public <T> T a(final Class<T> service) {
        if (!service.isInterface()) throw new IllegalArgumentException("API declarations must be interfaces.");
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                return serviceMethod(method).invoke(args == null ? new Object[0] : args);
            }
        });
    }

    ServiceMethod serviceMethod(Method method) {
        ServiceMethod sm = methods.get(method);
        if (sm == null) {
            sm = new ServiceMethod(this, method);
            methods.put(method, sm);
        }
        return sm;
    }

    /** Retrofit.Builder */
    public static final class a_2 {
        private final retrofit2.Retrofit.Builder real = new retrofit2.Retrofit.Builder();
        private okhttp3.Call.Factory callFactory;
        private final List<c_2.a_2> adapterFactories = new ArrayList<>();

        public a_2() {
            real.callFactory(request -> {
                throw new UnsupportedOperationException("calls go through q.l_2's call factory");
            });
        }

        /** baseUrl(url) */
        public a_2 a(String baseUrl) {
            real.baseUrl(baseUrl);
            return this;
        }

        /** client(client) / callFactory(factory) */
        public a_2 a(okhttp3.Call.Factory factory) {
            callFactory = factory;
            return this;
        }

        /** addCallAdapterFactory(factory) */
        public a_2 a(c_2.a_2 factory) {
            adapterFactories.add(factory);
            return this;
        }

        /** addConverterFactory(factory) */
        public a_2 a(retrofit2.Converter.Factory factory) {
            real.addConverterFactory(factory);
            return this;
        }

        /** build() */
        public l_2 a() {
            okhttp3.Call.Factory factory = callFactory != null ? callFactory : new okhttp3.OkHttpClient();
            return new l_2(real.build(), factory, new ArrayList<>(adapterFactories));
        }
    }

    // ---- reading the annotations -------------------------------------------------------------------------

    /** An HTTP annotation's kind by its simple name (q.c's obfuscated names, or the real ones). */
    static String kind(Annotation a) {
        Class<? extends Annotation> t = a.annotationType();
        String n = t.getSimpleName();
        if ("q.c".equals(t.getPackage().getName())) {
            switch (n) {
                case "a_2": return "Body";
                case "b_2": return "DELETE";
                case "c_2": return "Field";
                case "d_2": return "FieldMap";
                case "e_2": return "FormUrlEncoded";
                case "f_2": return "GET";
                case "g_2": return "HEAD";
                case "h_2": return "HTTP";
                case "i_2": return "Header";
                case "j_2": return "HeaderMap";
                case "k_2": return "Headers";
                case "l_2": return "Multipart";
                case "m_2": return "OPTIONS";
                case "n_2": return "PATCH";
                case "o_2": return "POST";
                case "p_2": return "PUT";
                case "q_2": return "Part";
                case "r_2": return "PartMap";
                case "s_2": return "Path";
                case "t_2": return "Query";
                case "u_2": return "QueryMap";
                case "v": return "QueryName";
                case "w": return "Url";
                default: return n;
            }
        }
        return n;
    }

    /** An annotation's member: the obfuscated one (a, b, ...) or the real one (value, encoded, ...). */
    static Object member(Annotation a, String obfuscated, String realName) {
        for (String name : new String[]{obfuscated, realName}) {
            try {
                Method m = a.annotationType().getMethod(name);
                return m.invoke(a);
            } catch (NoSuchMethodException e) {
                // try the other name
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    static final class ServiceMethod {
        final l_2 retrofit;
        final Method method;
        final Annotation[] annotations;
        String httpMethod;
        String relativeUrl;
        boolean hasBody, formEncoded, multipart;
        final List<String[]> headers = new ArrayList<>();
        final String[] paramKinds;
        final Annotation[] paramAnnotations;
        final c_2<?> adapter;
        final retrofit2.Converter<okhttp3.ResponseBody, ?> responseConverter;

        ServiceMethod(l_2 retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.annotations = method.getAnnotations();
            for (Annotation a : annotations) {
                String k = kind(a);
                switch (k) {
                    case "GET": case "HEAD": case "OPTIONS": case "DELETE":
                        http(k, (String) member(a, "a", "value"), false);
                        break;
                    case "POST": case "PUT": case "PATCH":
                        http(k, (String) member(a, "a", "value"), true);
                        break;
                    case "HTTP":
                        http((String) member(a, "a", "method"), (String) member(a, "b", "path"),
                                (Boolean) member(a, "c", "hasBody"));
                        break;
                    case "Headers":
                        for (String h : (String[]) member(a, "a", "value")) {
                            int colon = h.indexOf(':');
                            headers.add(new String[]{h.substring(0, colon).trim(), h.substring(colon + 1).trim()});
                        }
                        break;
                    case "FormUrlEncoded":
                        formEncoded = true;
                        break;
                    case "Multipart":
                        multipart = true;
                        break;
                    default:
                        break;
                }
            }
            if (httpMethod == null) {
                throw new IllegalArgumentException("HTTP method annotation is required on " + method);
            }
            Annotation[][] pa = method.getParameterAnnotations();
            paramKinds = new String[pa.length];
            paramAnnotations = new Annotation[pa.length];
            for (int i = 0; i < pa.length; i++) {
                for (Annotation a : pa[i]) {
                    String k = kind(a);
                    if (k.matches("Body|Field|FieldMap|Header|HeaderMap|Part|PartMap|Path|Query|QueryMap|QueryName|Url")) {
                        paramKinds[i] = k;
                        paramAnnotations[i] = a;
                    }
                }
                if (paramKinds[i] == null) {
                    throw new IllegalArgumentException("No Retrofit annotation found. (parameter #" + (i + 1) + ") on " + method);
                }
            }
            Type returnType = method.getGenericReturnType();
            c_2<?> found = null;
            for (c_2.a_2 f : retrofit.adapterFactories) {
                found = f.a(returnType, annotations, retrofit);
                if (found != null) break;
            }
            if (found == null && returnType instanceof ParameterizedType
                    && ((Class<?>) ((ParameterizedType) returnType).getRawType()).isAssignableFrom(OkCall.class)) {
                final Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
                found = new c_2<Object>() {
                    @Override
                    public Type a() {
                        return responseType;
                    }

                    @Override
                    public <R> Object a(b_2<R> call) {
                        return call;
                    }
                };
            }
            if (found == null) {
                throw new IllegalArgumentException("Unable to create call adapter for " + returnType + " on " + method);
            }
            adapter = found;
            responseConverter = retrofit.real.responseBodyConverter(adapter.a(), annotations);
        }

        private void http(String m, String path, boolean body) {
            if (httpMethod != null) {
                throw new IllegalArgumentException("Only one HTTP method is allowed on " + method);
            }
            httpMethod = m;
            relativeUrl = path == null || path.isEmpty() ? null : path;
            hasBody = body;
        }

        Object invoke(Object[] args) {
            return adapter.a(new OkCall<Object>(this, args));
        }

        private String str(Object value, int i) throws IOException {
            return retrofit.real.stringConverter(value.getClass(), method.getParameterAnnotations()[i]).convert(value);
        }

        private static Iterable<?> each(Object value) {
            if (value instanceof Iterable) return (Iterable<?>) value;
            if (value.getClass().isArray()) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
                return list;
            }
            return Collections.singletonList(value);
        }

        okhttp3.Request toRequest(Object[] args) throws IOException {
            String rel = relativeUrl;
            okhttp3.HttpUrl url = null;
            for (int i = 0; i < args.length; i++) {
                if ("Path".equals(paramKinds[i])) {
                    String name = (String) member(paramAnnotations[i], "a", "value");
                    boolean encoded = Boolean.TRUE.equals(member(paramAnnotations[i], "b", "encoded"));
                    if (args[i] == null) throw new IllegalArgumentException("Path parameter \"" + name + "\" value must not be null.");
                    String v = str(args[i], i);
                    rel = rel.replace("{" + name + "}", encoded ? v : okhttp3.HttpUrl.parse("http://h/").newBuilder()
                            .addPathSegment(v).build().encodedPath().substring(1));
                } else if ("Url".equals(paramKinds[i])) {
                    Object u = args[i];
                    if (u == null) throw new IllegalArgumentException("@Url parameter is null.");
                    url = u instanceof okhttp3.HttpUrl ? (okhttp3.HttpUrl) u
                            : retrofit.baseUrl.resolve(u.toString());
                    if (url == null) throw new IllegalArgumentException("Malformed URL " + u);
                }
            }
            if (url == null) {
                url = retrofit.baseUrl.resolve(rel == null ? "" : rel);
                if (url == null) throw new IllegalArgumentException("Malformed URL. Base: " + retrofit.baseUrl + ", Relative: " + rel);
            }
            okhttp3.HttpUrl.Builder urlBuilder = url.newBuilder();
            okhttp3.Request.Builder rb = new okhttp3.Request.Builder();
            for (String[] h : headers) rb.addHeader(h[0], h[1]);
            okhttp3.FormBody.Builder form = formEncoded ? new okhttp3.FormBody.Builder() : null;
            okhttp3.MultipartBody.Builder multi = multipart
                    ? new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM) : null;
            okhttp3.RequestBody body = null;
            Type[] types = method.getGenericParameterTypes();
            for (int i = 0; i < args.length; i++) {
                Object v = args[i];
                Annotation a = paramAnnotations[i];
                switch (paramKinds[i]) {
                    case "Query": {
                        if (v == null) break;
                        String name = (String) member(a, "a", "value");
                        boolean enc = Boolean.TRUE.equals(member(a, "b", "encoded"));
                        for (Object o : each(v)) {
                            if (o == null) continue;
                            if (enc) urlBuilder.addEncodedQueryParameter(name, str(o, i));
                            else urlBuilder.addQueryParameter(name, str(o, i));
                        }
                        break;
                    }
                    case "QueryMap":
                        if (v == null) throw new IllegalArgumentException("Query map was null.");
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                            if (e.getValue() != null) urlBuilder.addQueryParameter(String.valueOf(e.getKey()), str(e.getValue(), i));
                        }
                        break;
                    case "Header":
                        if (v == null) break;
                        for (Object o : each(v)) {
                            if (o != null) rb.addHeader((String) member(a, "a", "value"), str(o, i));
                        }
                        break;
                    case "HeaderMap":
                        if (v == null) throw new IllegalArgumentException("Header map was null.");
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                            if (e.getValue() != null) rb.addHeader(String.valueOf(e.getKey()), str(e.getValue(), i));
                        }
                        break;
                    case "Field": {
                        if (v == null || form == null) break;
                        String name = (String) member(a, "a", "value");
                        for (Object o : each(v)) {
                            if (o != null) form.add(name, str(o, i));
                        }
                        break;
                    }
                    case "FieldMap":
                        if (v == null) throw new IllegalArgumentException("Field map was null.");
                        if (form == null) break;
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                            if (e.getValue() != null) form.add(String.valueOf(e.getKey()), str(e.getValue(), i));
                        }
                        break;
                    case "Part":
                        if (v == null || multi == null) break;
                        if (v instanceof okhttp3.MultipartBody.Part) {
                            multi.addPart((okhttp3.MultipartBody.Part) v);
                        } else {
                            String name = (String) member(a, "a", "value");
                            okhttp3.RequestBody part = v instanceof okhttp3.RequestBody ? (okhttp3.RequestBody) v
                                    : convertBody(types[i], v, i);
                            multi.addPart(okhttp3.Headers.of("Content-Disposition", "form-data; name=\"" + name + "\""), part);
                        }
                        break;
                    case "Body":
                        if (v == null) throw new IllegalArgumentException("Body parameter value must not be null.");
                        body = v instanceof okhttp3.RequestBody ? (okhttp3.RequestBody) v : convertBody(types[i], v, i);
                        break;
                    default:
                        break;
                }
            }
            if (body == null) {
                if (form != null) body = form.build();
                else if (multi != null) body = multi.build();
                else if (hasBody) body = okhttp3.RequestBody.create(null, new byte[0]);
            }
            return rb.url(urlBuilder.build()).method(httpMethod, body).build();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private okhttp3.RequestBody convertBody(Type type, Object value, int i) throws IOException {
            retrofit2.Converter c = retrofit.real.requestBodyConverter(type, method.getParameterAnnotations()[i], annotations);
            return (okhttp3.RequestBody) c.convert(value);
        }
    }

    /** The Call the services' methods hand to their adapters: one OkHttp call through the call factory. */
    static final class OkCall<T> implements Call<T> {
        private final ServiceMethod sm;
        private final Object[] args;
        private volatile okhttp3.Call raw;
        private volatile boolean canceled, executed;

        OkCall(ServiceMethod sm, Object[] args) {
            this.sm = sm;
            this.args = args;
        }

        private synchronized okhttp3.Call raw() throws IOException {
            if (raw == null) {
                raw = sm.retrofit.callFactory.newCall(sm.toRequest(args));
                if (canceled) raw.cancel();
            }
            return raw;
        }

        @SuppressWarnings("unchecked")
        retrofit2.Response<T> parse(okhttp3.Response rawResponse) throws IOException {
            okhttp3.ResponseBody rawBody = rawResponse.body();
            final okhttp3.MediaType type = rawBody.contentType();
            final long length = rawBody.contentLength();
            rawResponse = rawResponse.newBuilder().body(new okhttp3.ResponseBody() {
                @Override
                public okhttp3.MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    return length;
                }

                @Override
                public okio.BufferedSource source() {
                    throw new IllegalStateException("Cannot read raw response body of a converted body.");
                }
            }).build();
            int code = rawResponse.code();
            if (code < 200 || code >= 300) {
                try {
                    okio.Buffer buffer = new okio.Buffer();
                    rawBody.source().readAll(buffer);
                    return retrofit2.Response.error(okhttp3.ResponseBody.create(type, length, buffer), rawResponse);
                } finally {
                    rawBody.close();
                }
            }
            if (code == 204 || code == 205) {
                rawBody.close();
                return retrofit2.Response.success(null, rawResponse);
            }
            try {
                T body = (T) sm.responseConverter.convert(rawBody);
                return retrofit2.Response.success(body, rawResponse);
            } catch (RuntimeException | IOException e) {
                rawBody.close();
                throw e;
            }
        }

        @Override
        public retrofit2.Response<T> execute() throws IOException {
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already executed.");
                executed = true;
            }
            okhttp3.Call call = raw();
            if (canceled) call.cancel();
            return parse(call.execute());
        }

        @Override
        public void enqueue(final retrofit2.Callback<T> callback) {
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already executed.");
                executed = true;
            }
            final okhttp3.Call call;
            try {
                call = raw();
            } catch (Throwable t) {
                callback.onFailure(this, t);
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    callback.onFailure(OkCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                    retrofit2.Response<T> parsed;
                    try {
                        parsed = parse(response);
                    } catch (Throwable t) {
                        callback.onFailure(OkCall.this, t);
                        return;
                    }
                    callback.onResponse(OkCall.this, parsed);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call r = raw;
            if (r != null) r.cancel();
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public OkCall<T> clone() {
            return new OkCall<>(sm, args);
        }

        @Override
        public okhttp3.Request request() {
            try {
                return raw().request();
            } catch (IOException e) {
                throw new RuntimeException("Unable to create request.", e);
            }
        }

        @Override
        public okio.Timeout timeout() {
            try {
                return raw().timeout();
            } catch (IOException e) {
                throw new RuntimeException("Unable to create call.", e);
            }
        }

        @Override
        public k_2<T> a() throws IOException {
            return new k_2<>(execute());
        }

        @Override
        public b_2<T> d() {
            return clone();
        }

        @Override
        public okhttp3.Request e() {
            return request();
        }

        @Override
        public void a(final d_2<T> callback) {
            enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
                    callback.a(OkCall.this, new k_2<>(response));
                }

                @Override
                public void onFailure(retrofit2.Call<T> call, Throwable t) {
                    callback.a(OkCall.this, t);
                }
            });
        }

        @Override
        public void b() {
            cancel();
        }
    }
}
