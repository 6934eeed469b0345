// Stand-in for the Kakao SDK (not served by any registry): sign-in, sharing and navigation are not rebuilt.
package com.kakao.sdk.user.model

/** A Kakao user's profile as the login would report it. The stand-in never returns one. */
class User(val id: Long?, val kakaoAccount: Account?)

class Account(val email: String?, val phoneNumber: String?, val profile: Profile?)

class Profile(val nickname: String?, val thumbnailImageUrl: String?, val profileImageUrl: String?)
