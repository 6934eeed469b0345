package kr.fenlevel.helpme.api

import android.content.Context

/**
 * The public mask-stock service (answers in BuyMaskApiResult of BuyMaskStoreData); the address
 * comes from -Dhelpme.buyMask when set.
 */
class BuyMaskApi(context: Context) : ServiceApi(context, System.getProperty("helpme.buyMask", "https://8oi9s0nnth.apigw.ntruss.com/corona19-masks/v1/"))
