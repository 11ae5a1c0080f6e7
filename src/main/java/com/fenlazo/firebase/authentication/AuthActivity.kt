/*
 * Starts a FirebaseUI sign-in flow offering Google and Facebook as soon as the activity is
 * created, then logs the outcome. onCreate reads an optional logo resource from the launching
 * intent, builds the sign-in intent and hands it to a launcher that is registered when the
 * activity is constructed. The result comes back later in onSignInResult. The launcher is a field
 * initializer because registerForActivityResult must be called before the activity reaches
 * STARTED.
 */
package com.fenlazo.firebase.authentication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult

/**
 * 授权登录界面
 */
class AuthActivity : AppCompatActivity() {

    companion object {
        /**
         * Zero is never a valid resource id, so it marks that no logo was passed.
         */
        const val DEFAULT_LOGO_RES = 0
    }

    private var logoResId: Int? = null

    //1.注册登录结果回调
    private val signInLauncher = registerForActivityResult(
        FirebaseAuthUIActivityResultContract()
    ) { res -> this.onSignInResult(res)}// 登录结果交给 onSignInResult 处理

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "firebase_auth_logo" extra yields DEFAULT_LOGO_RES, so callers may omit it.
        logoResId = intent.getIntExtra("firebase_auth_logo", DEFAULT_LOGO_RES)

        //2.创建登录方式
        val providers = listOf(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.FacebookBuilder().build()
        )

        //3.创建登录Intent
        val builder = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(providers)

        // getIntExtra never returns null, so the null check only satisfies the nullable field. For
        // example, an extra of 0 skips setLogo and leaves the builder's default.
        if (logoResId != null && logoResId != DEFAULT_LOGO_RES){
            builder.setLogo(logoResId!!)
        }

        val signInIntent = builder.build()

        //4.启动登录界面
        signInLauncher.launch(signInIntent)
    }
    //登录结束后结果会回到下面的方法

    private fun onSignInResult(res: FirebaseAuthUIAuthenticationResult) {

        // Any code other than RESULT_OK, including a cancelled flow, falls into the else branch.
        when (res.resultCode) {
            Activity.RESULT_OK -> {
                // idpResponse is nullable, so each absent value is logged as the text "null"
                // instead of throwing.
                Log.d("TAG", res.idpResponse?.email.toString())
                Log.d("TAG", res.idpResponse?.providerType.toString())
                Log.d("TAG", res.idpResponse?.isNewUser.toString())
                Log.d("TAG", res.idpResponse?.isAnonymousUpgradeMergeConflict.toString())
                Log.d("TAG", res.idpResponse?.phoneNumber.toString())
                Log.d("TAG", res.idpResponse?.providerSpecificUserId.toString())

                //Successfully signed in
            }
            else -> {
                // The raw result code is logged first so that non-OK outcomes can be told apart.
                Log.d("TAG", res.resultCode.toString())
                Log.d("TAG", res.idpResponse?.email.toString())
                Log.d("TAG", res.idpResponse?.providerType.toString())
                // Sign in failed. If response is null the user canceled the
                // sign-in flow using the back button. Otherwise check
                // response.getError().getErrorCode() and handle the error.
            }
        }
    }
}
