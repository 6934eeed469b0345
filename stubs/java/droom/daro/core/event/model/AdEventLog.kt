// Stand-in for the Daro SDK's ad event records (request, response, error, impression, click).
package droom.daro.core.event.model

import droom.daro.core.adunit.DaroAdUnit
import droom.daro.core.model.DaroAdInfo
import droom.daro.core.model.DaroAdLoadError

sealed class AdEventLog(val name: String, val adUnit: DaroAdUnit, val detail: String?) {
    class Request private constructor(adUnit: DaroAdUnit) : AdEventLog("request", adUnit, null) {
        companion object {
            fun create(adUnit: DaroAdUnit) = Request(adUnit)
        }
    }

    class Response private constructor(adUnit: DaroAdUnit, info: DaroAdInfo) : AdEventLog("response", adUnit, info.networkName) {
        companion object {
            fun create(adUnit: DaroAdUnit, info: DaroAdInfo) = Response(adUnit, info)
        }
    }

    class ResponseError private constructor(adUnit: DaroAdUnit, err: DaroAdLoadError) : AdEventLog("response_error", adUnit, err.message) {
        companion object {
            fun create(adUnit: DaroAdUnit, err: DaroAdLoadError) = ResponseError(adUnit, err)
        }
    }

    class Impression private constructor(adUnit: DaroAdUnit, info: DaroAdInfo) : AdEventLog("impression", adUnit, info.networkName) {
        companion object {
            fun create(adUnit: DaroAdUnit, info: DaroAdInfo) = Impression(adUnit, info)
        }
    }

    class Click private constructor(adUnit: DaroAdUnit, info: DaroAdInfo) : AdEventLog("click", adUnit, info.networkName) {
        companion object {
            fun create(adUnit: DaroAdUnit, info: DaroAdInfo) = Click(adUnit, info)
        }
    }
}
