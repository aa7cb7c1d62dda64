/*
 * Holds options shared by every request (callback, headers, async flag, retry count and proxy),
 * set through chained calls that return the subclass type T by an unchecked cast; S is the type
 * the callback receives.
 */
package net.rentarex;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import proxy.auth.MemoryAuthenticationStore;
import proxy.auth.ProxyAuthenticator;
import callback.Callback;

public abstract class RequestBuilder<T extends RequestBuilder<T, S>, S> {
    public Callback<S> callback;
    public Map<String, String> headers;
    //是否异步执行
    public boolean asyncEnabled;
    /**
     * Boxed so that null can mean no retry count was set; maxRetries(int) autoboxes into it.
     */
    public Integer maxRetries;
    public Proxy proxy;

    public RequestBuilder() {
    }

    @SuppressWarnings("unchecked")
    public T async() {
        this.asyncEnabled = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T callback(Callback<S> callback) {
        this.callback = callback;
        return (T) this;
    }

    public Callback<S> getCallback() {
        return callback;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Integer getMaxRetries() {
        return maxRetries;
    }

    public Proxy getProxy() {
        return proxy;
    }

    @SuppressWarnings("unchecked")
    public T header(String key, String value) {
        // The map is created lazily on the first header, and a repeated key overwrites the earlier
        // value.
        if (headers == null) headers = new HashMap<>();
        headers.put(key, value);
        return (T) this;
    }

    public boolean isAsync() {
        return asyncEnabled;
    }


    @SuppressWarnings("unchecked")
    public T maxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T proxy(String host, int port) {
        // InetSocketAddress attempts to resolve host here, and a port outside 0 to 65535 throws.
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T proxy(String host, int port, String username, String password) {
        // Only the first authenticated proxy call installs a default ProxyAuthenticator; later
        // calls reuse it and just add their credentials for this host and port.
        if (ProxyAuthenticator.getDefault() == null)
            ProxyAuthenticator.setDefault(new ProxyAuthenticator(new MemoryAuthenticationStore()));
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        ProxyAuthenticator.addAuthentication(host, port, username, password);
        return (T) this;
    }
}
