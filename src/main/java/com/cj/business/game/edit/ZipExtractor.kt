/*
 * Unpacks a downloaded zip into a folder beside it, named after the file, and then deletes the
 * zip.
 */
package com.cj.business.game.edit

import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

// 将下载的 zip 解压到同名目录，并删除 zip 文件
internal class ZipExtractor(private val zipFile: File) : Function<Any, Any> {

    @Throws(Exception::class)
    override fun apply(o: Any): Any {
        val parent = zipFile.parentFile
        // Example: data/level_100.zip extracts into data/level_100; every ".zip" in the name is
        // removed, not only a trailing one.
        val zipName = zipFile.name.replace(".zip", "")
        val dir = File(parent, zipName)
        dir.mkdirs()

        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry.isDirectory) continue
                val path = entry.name
                // Entries whose path contains "MACOS" are skipped, as are directory entries;
                // folders are created through the parent mkdirs below instead.
                if (path.contains("MACOS")) continue

                val target = File(dir, entry.name)
                // 跳过会被解压到目标目录之外的条目
                if (!target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) continue
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> FileOutputStream(target).use { input.copyTo(it) } }
            }
        }
        // The zip is deleted only after all entries have been extracted; an exception leaves it in
        // place.
        zipFile.delete()
        return true
    }
}
