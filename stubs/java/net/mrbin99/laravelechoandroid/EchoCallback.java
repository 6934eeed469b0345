// Small replacement for laravel-echo-android (net.mrbin99.laravelechoandroid, not served): a
// listener of socket events; args are what the server sent, for channel events (channel, data).
package net.mrbin99.laravelechoandroid;

public interface EchoCallback {
    void call(Object... args);
}
