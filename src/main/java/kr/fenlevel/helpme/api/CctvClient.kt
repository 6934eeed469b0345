package kr.fenlevel.helpme.api

import android.content.Context

/**
 * The open CCTV data service (answers in CctvResult); the address comes from -Dhelpme.cctv when set.
 */
class CctvClient(context: Context) : ServiceApi(context, System.getProperty("helpme.cctv", "https://openapi.its.go.kr:9443/"))
