// Stand-in for PubMatic's application info model (not served).
package com.pubmatic.sdk.common.models

import java.net.URL

class POBApplicationInfo {
    var storeURL: URL? = null
}
