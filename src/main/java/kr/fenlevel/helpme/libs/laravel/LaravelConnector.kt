package kr.fenlevel.helpme.libs.laravel

import android.content.Context
import net.mrbin99.laravelechoandroid.EchoOptions
import net.mrbin99.laravelechoandroid.connector.SocketIOConnector

/**
 * LaravelEcho's connection: the socket.io connector of laravel-echo-android to options.host
 * (ApiConfig.CHAT_HOST), with its channels.
 */
class LaravelConnector(context: Context, options: EchoOptions) : SocketIOConnector(options)
