/*
 * Stand-in for the RPC library's service factory. It implements a service interface with a proxy
 * that turns each annotated call into an HTTP request:
 * - the url is the address the service is made with, followed by the interface's and the
 *   method's @Path ("{name}" filled from @PathParameter arguments);
 * - @Get, @Post or @HttpCall name the method (without one: POST when there are body parameters,
 *   else GET) and the headers; @QueryParameter arguments go into the query, @BodyParameter
 *   arguments into the body, which the @Serialization class writes (@RequestParameter and
 *   @Parameter go into the query of a GET and the body of anything else);
 * - the request passes through the interceptors that @Interception (@Interceptors,
 *   @Interceptor) name, the interface's first, and is then sent with HttpRpcClient, which points
 *   it at this machine (the setting "didi.rpc.base", see HttpRpcClient);
 * - the answer is read by the @Deserialization class, made for the callback's type, and goes to
 *   the call's callback on the thread that its @TargetThread asks for (the main looper unless
 *   WORKER); an HTTP failure or an unreadable answer reaches onFailure.
 * A call with no callback that returns a value is made on the calling thread and returns the
 * answer; a call with a callback returns its Future where the method returns an Object.
 * @Timeout sets the time limits. The shrunk annotations of the library's other version are read
 * alike (annotation.f = @Path, h = @QueryParameter, a_2 = @BodyParameter, j = @Serialization,
 * b_2 = @Deserialization, e_2 = @Interception, k = @TargetThread, l = @Timeout, i = tries again
 * after a failed connection; net.rpc.http.a.b_2 = @Get, e_2 = @Post).
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.ContentType;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.HttpCall;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Interceptor;
import com.didichuxing.foundation.rpc.annotation.Interceptors;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.RequestParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RpcServiceFactory {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "rpc-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    /**
     * Every service this factory makes shares this one client. That client sends each call to the
     * local base, so the url a service is made with adds only its path and query. An ordinary HTTP
     * client would contact the host that url names.
     */
    private final HttpRpcClient client = new HttpRpcClient();

    public RpcServiceFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The client of a scheme ("http" or "https"); null for any other. */
    public RpcClient<?, ?> getRpcClient(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? client : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(final Class<T> service, final String url) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return service.getName() + "@" + url;
                            }
                        }
                        return new Call(service, url, method, args != null ? args : new Object[0]).invoke();
                    }
                });
    }

    /** One call of a service method. */
    private final class Call {
        private final Class<?> service;
        private final String baseUrl;
        private final Method method;
        private final Object[] args;

        private RpcService.Callback<Object> callback;
        private Type resultType;
        private boolean onMain = true;

        Call(Class<?> service, String baseUrl, Method method, Object[] args) {
            this.service = service;
            this.baseUrl = baseUrl;
            this.method = method;
            this.args = args;
        }

        Object invoke() throws Exception {
            final HttpRpcRequest request = buildRequest();
            final HttpRpcClient callClient = buildClient();
            if (callback == null && method.getReturnType() != void.class) {
                resultType = method.getGenericReturnType();
                return execute(callClient, request);
            }
            final RpcService.Callback<Object> target = callback;
            Future<Object> future = WORKERS.submit(new Callable<Object>() {
                @Override
                public Object call() {
                    Object result = null;
                    IOException failure = null;
                    try {
                        result = execute(callClient, request);
                    } catch (IOException e) {
                        failure = e;
                    } catch (RuntimeException e) {
                        failure = new IOException(e.toString(), e);
                    }
                    try {
                        deliver(target, result, failure);
                    } catch (RuntimeException | Error e) {
                        Log.e("RpcServiceFactory", method.getName() + ": the callback failed", e);
                        throw e;
                    }
                    return result;
                }
            });
            Class<?> returns = method.getReturnType();
            if (returns.isAssignableFrom(Future.class)) {
                return future;
            }
            return returns.isPrimitive() && returns != void.class ? defaultValue(returns) : null;
        }

        private HttpRpcRequest buildRequest() throws IOException {
            String path = join(pathOf(service), pathOf(method));
            Get get = method.getAnnotation(Get.class);
            Post post = method.getAnnotation(Post.class);
            HttpCall httpCall = method.getAnnotation(HttpCall.class);
            com.didichuxing.foundation.net.rpc.http.a.b_2 shrunkGet =
                    method.getAnnotation(com.didichuxing.foundation.net.rpc.http.a.b_2.class);
            com.didichuxing.foundation.net.rpc.http.a.e_2 shrunkPost =
                    method.getAnnotation(com.didichuxing.foundation.net.rpc.http.a.e_2.class);

            Map<String, String> query = new LinkedHashMap<>();
            Map<String, Object> body = new LinkedHashMap<>();
            Object wholeBody = null;
            boolean hasBody = false;
            boolean isGet = get != null || shrunkGet != null
                    || (post == null && httpCall != null && "GET".equalsIgnoreCase(httpCall.method()));
            Annotation[][] annotations = method.getParameterAnnotations();
            Type[] types = method.getGenericParameterTypes();
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof RpcService.Callback) {
                    takeCallback(arg, types[i], annotations[i]);
                    continue;
                }
                for (Annotation a : annotations[i]) {
                    if (a instanceof QueryParameter) {
                        putQuery(query, ((QueryParameter) a).value(), arg);
                    } else if (a instanceof com.didichuxing.foundation.rpc.annotation.h) {
                        putQuery(query, ((com.didichuxing.foundation.rpc.annotation.h) a).a(), arg);
                    } else if (a instanceof BodyParameter) {
                        hasBody = true;
                        wholeBody = putBody(body, ((BodyParameter) a).value(), arg, wholeBody);
                    } else if (a instanceof com.didichuxing.foundation.rpc.annotation.a_2) {
                        hasBody = true;
                        wholeBody = putBody(body, ((com.didichuxing.foundation.rpc.annotation.a_2) a).a(), arg, wholeBody);
                    } else if (a instanceof RequestParameter || a instanceof Parameter) {
                        String name = a instanceof RequestParameter
                                ? ((RequestParameter) a).value() : ((Parameter) a).value();
                        if (isGet) {
                            putQuery(query, name, arg);
                        } else {
                            hasBody = true;
                            wholeBody = putBody(body, name, arg, wholeBody);
                        }
                    } else if (a instanceof PathParameter) {
                        path = path.replace("{" + ((PathParameter) a).value() + "}",
                                arg != null ? String.valueOf(arg) : "");
                    }
                }
            }

            HttpMethod httpMethod;
            String[] headers;
            String contentType;
            if (get != null) {
                httpMethod = HttpMethod.GET;
                headers = get.headers();
                contentType = get.contentType();
            } else if (post != null) {
                httpMethod = HttpMethod.POST;
                headers = post.headers();
                contentType = !post.contentType().isEmpty() ? post.contentType() : post.value();
            } else if (shrunkGet != null) {
                httpMethod = HttpMethod.GET;
                headers = new String[0];
                contentType = shrunkGet.a();
            } else if (shrunkPost != null) {
                httpMethod = HttpMethod.POST;
                headers = new String[0];
                contentType = shrunkPost.a();
            } else if (httpCall != null) {
                httpMethod = isGet ? HttpMethod.GET : HttpMethod.POST;
                headers = httpCall.headers();
                contentType = httpCall.contentType();
            } else {
                httpMethod = hasBody ? HttpMethod.POST : HttpMethod.GET;
                headers = new String[0];
                contentType = "";
            }
            ContentType declaredType = method.getAnnotation(ContentType.class) != null
                    ? method.getAnnotation(ContentType.class) : service.getAnnotation(ContentType.class);
            if (contentType.isEmpty() && declaredType != null) {
                contentType = declaredType.value();
            }

            HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder()
                    .setUrl(withQuery(url(path), query))
                    .setTag(method.getName());
            for (String header : headers) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    builder.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
            if (httpMethod == HttpMethod.GET) {
                builder.setMethod(HttpMethod.GET, null);
            } else {
                Object content = wholeBody != null && body.isEmpty() ? wholeBody : body;
                Serializer<Object> serializer = serializer(contentType);
                byte[] bytes = Streams.readFully(serializer.serialize(content));
                builder.setMethod(httpMethod, HttpBody.newInstance(mimeType(serializer, contentType), bytes));
            }
            return builder.build();
        }

        private HttpRpcClient buildClient() throws Exception {
            HttpRpcClient.Builder builder = client.newBuilder();
            for (AnnotatedElement element : new AnnotatedElement[]{service, method}) {
                for (Class<? extends RpcInterceptor> type : interceptorClasses(element)) {
                    builder.addInterceptor(newInstance(type));
                }
            }
            Timeout timeout = method.getAnnotation(Timeout.class) != null
                    ? method.getAnnotation(Timeout.class) : service.getAnnotation(Timeout.class);
            com.didichuxing.foundation.rpc.annotation.l shrunk =
                    method.getAnnotation(com.didichuxing.foundation.rpc.annotation.l.class) != null
                            ? method.getAnnotation(com.didichuxing.foundation.rpc.annotation.l.class)
                            : service.getAnnotation(com.didichuxing.foundation.rpc.annotation.l.class);
            if (timeout != null || shrunk != null) {
                long all = timeout != null ? timeout.value() : shrunk.a();
                long connect = timeout != null && timeout.connectTimeout() > 0 ? timeout.connectTimeout() : all;
                long read = timeout != null && timeout.readTimeout() > 0 ? timeout.readTimeout() : all;
                long write = timeout != null && timeout.writeTimeout() > 0 ? timeout.writeTimeout() : all;
                if (connect > 0) {
                    builder.setConnectTimeout(connect);
                }
                if (read > 0) {
                    builder.setReadTimeout(read);
                }
                if (write > 0) {
                    builder.setWriteTimeout(write);
                }
            }
            return builder.build();
        }

        private Object execute(HttpRpcClient callClient, HttpRpcRequest request) throws IOException {
            com.didichuxing.foundation.rpc.annotation.i retry =
                    method.getAnnotation(com.didichuxing.foundation.rpc.annotation.i.class) != null
                            ? method.getAnnotation(com.didichuxing.foundation.rpc.annotation.i.class)
                            : service.getAnnotation(com.didichuxing.foundation.rpc.annotation.i.class);
            HttpRpcResponse response;
            for (int tries = retry != null ? Math.max(0, retry.a()) : 0; ; tries--) {
                try {
                    response = callClient.newRpc(request).execute();
                    break;
                } catch (IOException e) {
                    if (tries <= 0) {
                        throw e;
                    }
                }
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.getStatus() + " " + response.getReason()
                        + " from " + response.getUrl());
            }
            Type type = resultType != null ? resultType : Object.class;
            Deserializer<?> deserializer = deserializer(type);
            return deserializer.deserialize(response.getEntity().getContent());
        }

        private void deliver(final RpcService.Callback<Object> target, final Object result,
                             final IOException failure) {
            if (target == null) {
                return;
            }
            Runnable answer = new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        target.onFailure(failure);
                    } else {
                        target.onSuccess(result);
                    }
                }
            };
            if (onMain) {
                new Handler(Looper.getMainLooper()).post(answer);
            } else {
                answer.run();
            }
        }

        @SuppressWarnings("unchecked")
        private void takeCallback(Object arg, Type declared, Annotation[] annotations) {
            callback = (RpcService.Callback<Object>) arg;
            Type type = callbackType(declared);
            Type runtime = callbackType(arg.getClass());
            if (type == null || type == Object.class || type instanceof TypeVariable) {
                if (runtime != null) {
                    type = runtime;
                }
            } else if (runtime instanceof Class && !((Class<?>) runtime).isAssignableFrom($Gson$Types.getRawType(type))) {
                // the callback takes another model than the method declares (another copy of it): read that one
                type = runtime;
            }
            resultType = type instanceof TypeVariable || type == null ? Object.class : type;
            for (Annotation a : annotations) {
                if (a instanceof TargetThread) {
                    onMain = ((TargetThread) a).value() != ThreadType.WORKER;
                } else if (a instanceof com.didichuxing.foundation.rpc.annotation.k) {
                    onMain = ((com.didichuxing.foundation.rpc.annotation.k) a).a() != ThreadType.WORKER;
                }
            }
        }

        private String url(String path) {
            int absolute = Math.max(path.indexOf("http://"), path.indexOf("https://"));
            if (absolute >= 0) {
                return path.substring(absolute);
            }
            return join(baseUrl != null ? baseUrl : "", path.replaceAll("/{2,}", "/"));
        }

        @SuppressWarnings("unchecked")
        private Serializer<Object> serializer(String contentType) throws IOException {
            for (AnnotatedElement element : new AnnotatedElement[]{method, service}) {
                Serialization serialization = element.getAnnotation(Serialization.class);
                if (serialization != null) {
                    return (Serializer<Object>) newInstance(serialization.value());
                }
                com.didichuxing.foundation.rpc.annotation.j shrunk =
                        element.getAnnotation(com.didichuxing.foundation.rpc.annotation.j.class);
                if (shrunk != null) {
                    return (Serializer<Object>) newInstance(shrunk.a());
                }
            }
            return contentType.contains("json") ? new GsonSerializer<Object>() : new FormSerializer();
        }

        private Deserializer<?> deserializer(Type type) throws IOException {
            Class<? extends Deserializer> c = null;
            for (AnnotatedElement element : new AnnotatedElement[]{service, method}) {
                Deserialization deserialization = element.getAnnotation(Deserialization.class);
                com.didichuxing.foundation.rpc.annotation.b_2 shrunk =
                        element.getAnnotation(com.didichuxing.foundation.rpc.annotation.b_2.class);
                Class<? extends Deserializer>[] named = deserialization != null ? deserialization.value()
                        : shrunk != null ? shrunk.a() : null;
                if (named != null && named.length > 0) {
                    c = named[0];
                }
            }
            if (c != null) {
                try {
                    Constructor<? extends Deserializer> typed = c.getDeclaredConstructor(Type.class);
                    typed.setAccessible(true);
                    return typed.newInstance(type);
                } catch (NoSuchMethodException e) {
                    return newInstance(c);
                } catch (ReflectiveOperationException e) {
                    throw new IOException("cannot make " + c.getName(), e);
                }
            }
            if (type == String.class) {
                return new StringDeserializer();
            }
            if (type == byte[].class) {
                return new ByteArrayDeserializer();
            }
            return new GsonDeserializer<Object>(type);
        }
    }

    private static String pathOf(AnnotatedElement element) {
        Path path = element.getAnnotation(Path.class);
        if (path != null) {
            return path.value();
        }
        com.didichuxing.foundation.rpc.annotation.f shrunk =
                element.getAnnotation(com.didichuxing.foundation.rpc.annotation.f.class);
        return shrunk != null ? shrunk.a() : "";
    }

    private static List<Class<? extends RpcInterceptor>> interceptorClasses(AnnotatedElement element) {
        List<Class<? extends RpcInterceptor>> classes = new ArrayList<>();
        Interception interception = element.getAnnotation(Interception.class);
        if (interception != null) {
            java.util.Collections.addAll(classes, interception.value());
        }
        Interceptors interceptors = element.getAnnotation(Interceptors.class);
        if (interceptors != null) {
            java.util.Collections.addAll(classes, interceptors.value());
        }
        com.didichuxing.foundation.rpc.annotation.e_2 shrunk =
                element.getAnnotation(com.didichuxing.foundation.rpc.annotation.e_2.class);
        if (shrunk != null) {
            java.util.Collections.addAll(classes, shrunk.a());
        }
        Interceptor interceptor = element.getAnnotation(Interceptor.class);
        if (interceptor != null) {
            classes.add(interceptor.value());
        }
        return classes;
    }

    private static <T> T newInstance(Class<T> type) throws IOException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot make " + type.getName(), e);
        }
    }

    /** The T of RpcService.Callback<T> that a type implements (a type variable when it stays open). */
    private static Type callbackType(Type type) {
        Class<?> raw = $Gson$Types.getRawType(type);
        if (!RpcService.Callback.class.isAssignableFrom(raw)) {
            return null;
        }
        return $Gson$Types.resolve(type, raw, RpcService.Callback.class.getTypeParameters()[0]);
    }

    private static void putQuery(Map<String, String> query, String name, Object value) {
        if (value == null) {
            return;
        }
        if (name.isEmpty()) {
            query.putAll(FormSerializer.fields(value));
        } else {
            query.put(name, FormSerializer.text(value));
        }
    }

    /** Adds a body parameter; returns the object given as the whole body, if any. */
    private static Object putBody(Map<String, Object> body, String name, Object value, Object whole) {
        if (value == null) {
            return whole;
        }
        if (!name.isEmpty()) {
            body.put(name, value);
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                body.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            return value;
        }
        return whole;
    }

    private static String withQuery(String url, Map<String, String> query) throws IOException {
        if (query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? 0 : '&') : '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (separator != 0) {
                sb.append(separator);
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }

    private static String join(String base, String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (base.isEmpty()) {
            return path;
        }
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    private static MimeType mimeType(Serializer<?> serializer, String declared) {
        if (serializer instanceof MultipartSerializer) {
            return ((MultipartSerializer) serializer).getContentType();
        }
        if (declared != null && !declared.isEmpty()) {
            return MimeType.parse(declared);
        }
        if (serializer instanceof GsonSerializer) {
            return MimeType.APPLICATION_JSON;
        }
        if (serializer instanceof FormSerializer) {
            return MimeType.APPLICATION_X_WWW_FORM_URLENCODED;
        }
        return MimeType.APPLICATION_OCTET_STREAM;
    }

    private static Object defaultValue(Class<?> primitive) {
        if (primitive == boolean.class) {
            return false;
        }
        if (primitive == char.class) {
            return (char) 0;
        }
        if (primitive == long.class) {
            return 0L;
        }
        if (primitive == float.class) {
            return 0f;
        }
        if (primitive == double.class) {
            return 0d;
        }
        if (primitive == byte.class) {
            return (byte) 0;
        }
        if (primitive == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
