package kr.fenlevel.helpme.api

import android.content.Context

/**
 * Naver map's web search (api/naver/InstanceApi); the address comes from -Dhelpme.naverMap when set.
 */
class NaverMapApi(context: Context) : ServiceApi(context, System.getProperty("helpme.naverMap", "https://map.naver.com/p/api/"))
