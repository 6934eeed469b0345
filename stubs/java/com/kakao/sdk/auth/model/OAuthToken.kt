// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.auth.model

/** A Kakao login token. The stand-in never issues one. */
class OAuthToken(val accessToken: String)
