/*
 * Shows the splash animation while library data loads in the background, then opens the main
 * screen. The load callback only raises dataReady. When the Lottie animation ends, the main screen
 * opens at once if data is ready; otherwise it checks again after 1.5 s, and after a further 1.5 s
 * it opens anyway. The extra wait after the animation is therefore at most about 3 s. goToMain
 * cancels the library request, starts MainActivity, finishes the splash and fades between them.
 */
package com.cj.business.splash

import app.util.MainThreadUtils
import com.cj.R
import com.cj.common.AppSetting
import com.cj.business.library.LibraryDataManager
import com.cj.business.main.MainActivity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle

import com.airbnb.lottie.LottieAnimationView
import com.cj.common.model.simple.SimpleAnimationListener
import com.cj.common.notchtools.NotchTools
import com.cj.common.ui.BaseActivity

class SplashActivity : BaseActivity(){

    /**
     * Raised by the load callback whether or not the load succeeded, since the success flag is
     * ignored.
     */
    private var dataReady : Boolean = false;




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The user's open of the app: install version, first and last open time.
        AppSetting.init()


        NotchTools.getFullScreenTools().fullScreenUseStatus(this)


        LibraryDataManager.loadData(true, object : LibraryDataManager.LoadCallback {
            override fun onDataLoaded(list: ArrayList<Any?>, success: Boolean, hasMore: Boolean) {
                dataReady = true
            }
        })

        val view:LottieAnimationView = findViewById(R.id.splash_ani_view)
        view.addAnimatorListener(object : SimpleAnimationListener(){
            override fun onAnimationEnd(animation: Animator) {
                if(dataReady){
                    goToMain(this@SplashActivity)
                } else {
                    MainThreadUtils.postDelayed({
                        if(dataReady){
                            goToMain(this@SplashActivity)
                        } else {
                            // Second and last wait: the flag is forced to true, so the check
                            // inside always passes and the main screen opens even if loading has
                            // not finished.
                            MainThreadUtils.postDelayed({
                                dataReady = true
                                if(dataReady){
                                    goToMain(this@SplashActivity)
                                }
                            },1500)
                        }
                    },1500)
                }
            }
        })



    }

    companion object {

        fun goToMain(activity: SplashActivity){
            // The pending library request is cancelled before leaving, so its callback does not
            // arrive after the splash is gone.
            LibraryDataManager.cancelRequest();
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

    }
}
