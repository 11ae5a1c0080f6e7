package com.cj.common.model.download

import android.content.Context

import com.cj.App

import io.reactivex.rxjava3.functions.Function

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class AssetCopier(private val file: File, private val url: String) : Function<String, Boolean> {
    override fun apply(t: String): Boolean {
        val context: Context = App.getInstance()!!
        val tmpUrl = url.replace("file:///android_asset/", "")
        return try {
            val `is`: InputStream = context.assets.open(tmpUrl)
            // Both streams are closed by use even when the copy throws.
            `is`.use { FileOutputStream(file).use { out -> it.copyTo(out) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
