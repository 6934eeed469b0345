// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.template.model

/** Share template models: they hold what they are given. */
data class Link(val webUrl: String? = null, val mobileWebUrl: String? = null)

data class Content(val title: String, val imageUrl: String, val link: Link, val description: String? = null)

data class Button(val title: String, val link: Link)

data class FeedTemplate(val content: Content, val buttons: List<Button>? = null)
