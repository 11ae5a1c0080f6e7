/*
 * Plays short sound effects, each preceded by a 100 ms vibration when vibrations are enabled. The
 * SoundPool is built lazily and maps asset paths to loaded sound ids. playSound checks the
 * vibration and sound settings separately, builds the pool on first use through preloadSound, then
 * plays the mapped sound at half volume. release frees the pool, so the next play builds it again.
 */
package com.cj.common.music

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import com.cj.App
import com.cj.common.AppSetting

object SoundManager {
    const val  SOUND_PIECE_RIGHT = "sound/fixed.mp3"
    private var mSoundPool:SoundPool ?=null
    private val mSoundMap = hashMapOf<String,Int>()
    fun playSound(name:String){
        if(AppSetting.isOpenVibrations()){
            try {
                val vibrator = App.getInstance()!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if(vibrator.hasVibrator()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and above, amplitude 1 is the weakest nonzero strength; older
                        // versions take only a duration.
                        vibrator.vibrate(VibrationEffect.createOneShot(100, 1))
                    } else {
                        vibrator.vibrate(100L)
                    }
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
        if(!AppSetting.isOpenSound()) return
        try {
            preloadSound()
            // An unknown name throws at the !! and is caught. SoundPool loads asynchronously, so a
            // play right after the first preload may be silent.
            mSoundPool!!.play(mSoundMap[name]!!,0.5f,0.5f,0,0,1f)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun preloadSound() {
        if(mSoundPool!=null) return
        val audioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

        mSoundPool = SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .setMaxStreams(10)
            .build()
        try {
            for(item in listOf(SOUND_PIECE_RIGHT)){
                // openFd needs the asset stored uncompressed; a failure leaves the pool built and
                // the map partly filled.
                mSoundMap[item] = mSoundPool!!.load(App.getInstance()!!.assets.openFd(item),1)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun release(){
        try {
            mSoundPool?.release()
        }catch (e:Exception){
            e.printStackTrace()
        }
        mSoundPool = null
    }
}
