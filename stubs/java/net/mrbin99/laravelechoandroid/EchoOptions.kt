// Small replacement for laravel-echo-android (net.mrbin99.laravelechoandroid, not served): where
// the laravel-echo-server is, the headers that authorise channel subscriptions, and the namespace
// of event names that are not given in full.
package net.mrbin99.laravelechoandroid

class EchoOptions {
    var host: String = "http://localhost:6001"
    var headers: MutableMap<String, String> = HashMap()
    var eventNamespace: String = "App.Events"
}
