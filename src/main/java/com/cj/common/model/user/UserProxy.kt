/*
 * Keeps one User in memory, loaded once from the JSON in user.txt in the app files dir, or created
 * fresh if that file is absent or unreadable. Each mutator changes that User, posts an EventBus
 * event for hints, split groups and VIP changes, then rewrites the whole file through LocalStore.
 * Negative hint and split-group increments are skipped for users that isVip accepts, so VIP users
 * never use up those tools. Diamond and VIP-time changes are saved without posting any event.
 */
package com.cj.common.model.user

import org.greenrobot.eventbus.EventBus
import android.content.Context
import app.util.JsonHelper

import com.cj.App
import com.cj.common.model.event.HintChangedEvent
import com.cj.common.model.event.SplitGroupToolChangedEvent
import com.cj.common.model.event.VIPStateChangedEvent

import java.io.File
import java.io.FileInputStream

object UserProxy {
    private val LOCAL_FN = "user.txt"
    /**
     * Runs when UserProxy is first accessed; on a parse failure a default User with 100 diamonds
     * is used, and the next save overwrites the file with it.
     */
    private var real: User =
        if (File(App.getInstance()!!.filesDir, LOCAL_FN).isFile) {
            try {
                JsonHelper.fromJson(
                    FileInputStream(File(App.getInstance()!!.filesDir, LOCAL_FN)).bufferedReader().use { it.readText() },
                    User::class.java
                ) as User
            } catch (e: Exception) {
                User::class.java.newInstance()
            }
        } else {
            User::class.java.newInstance()
        }
    val splitGroupCount :Int
        get(){
            if(real==null) real = User()
            return real.splitGroup
        }

    fun incrementSplitGroup(num:Int){
        // A negative num means spending; for VIP users nothing is changed, posted or saved.
        if(num<0&&isVip()) return
        real.incrementSplitGroup(num)
        EventBus.getDefault().post(SplitGroupToolChangedEvent())
        LocalStore.save(App.getInstance()!!,LOCAL_FN,real)
    }

    fun isSubscript():Boolean{
        try {
            return !real.subscriptType.isNullOrEmpty()
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }
    fun isVip():Boolean{
        try {
            // True if ads were removed, any subscription type is set, or a time-limited VIP is
            // still active.
            return real.isRemoveAd||!real.subscriptType.isNullOrEmpty() || real.isLimitVip()
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }
    val hintCount: Int
        get() = real.hint

    val diamond: Int
        get() = real.diamond

    var subscriptType: String?
        get() {
            if(real==null) real = User()
            return real!!.subscriptType
        }
        set(value) {
            try {
                real!!.subscriptType = value
                EventBus.getDefault().post(VIPStateChangedEvent())
                LocalStore.save(App.getInstance()!!, LOCAL_FN, real)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

    fun markRemoveAd() {
        real.isRemoveAd = true
        EventBus.getDefault().post(VIPStateChangedEvent())
        LocalStore.save(App.getInstance()!!,LOCAL_FN,real)
    }

    /**
     * Unlike hints, diamonds are spent even for VIP users, and no event is posted.
     */
    fun incrementDiamond(num: Int) {
        real.incrementDiamond(num)
        LocalStore.save(App.getInstance()!!, LOCAL_FN, real)
    }


    fun incrementHint(num: Int) {
        if(num<0&&isVip()) return

        real.incrementHint(num)
        EventBus.getDefault().post(HintChangedEvent())
        LocalStore.save(App.getInstance()!!,LOCAL_FN,real)

    }
    fun  incrementVipTime(minutes:Int){
        // Replaces the end time rather than extending it: 30 minutes gives now plus 1,800,000 ms.
        real.vipEndTime = System.currentTimeMillis()+minutes*60*1000
        LocalStore.save(App.getInstance()!!,LOCAL_FN,real)

    }


}

/**
 * Writes an object as JSON to a file in the app's files dir; UserProxy reads user.txt back at start.
 */
private object LocalStore {
    /**
     * Writes the whole object as JSON over the old file; write failures are only printed.
     */
    fun save(context: Context, fileName: String, obj: Any) {
        try {
            File(context.filesDir, fileName).writeText(JsonHelper.toJson(obj))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
