package com.fenlazo.firebase.bean

import android.net.Uri

/**
 * Mutable data class with two parallel sets of user profile fields, one unprefixed and one
 * provider-prefixed. Strings default to blank, photo URIs to null and verification flags to false.
 */
data class FirebaseUserInfo(
    var userName :String? = "",
    var email : String? ="",
    var photoUrl : Uri? = null,
    var uid : String = "",
    var providerId: String = "",
    var phoneNumber :String? = "",
    var emailVerified:Boolean = false,

    var providerUserName :String? = "",
    var providerEmail : String? ="",
    var providerPhotoUrl: Uri?= null,
    var providerUid: String = "",
    var providerPhoneNumber :String? = "",
    var providerEmailVerified :Boolean =false
)
