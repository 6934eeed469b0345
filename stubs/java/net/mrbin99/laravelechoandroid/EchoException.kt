// Small replacement for laravel-echo-android (net.mrbin99.laravelechoandroid, not served): a
// socket operation that cannot be done, such as sending on a connection that is closed.
package net.mrbin99.laravelechoandroid

class EchoException(message: String) : Exception(message)
