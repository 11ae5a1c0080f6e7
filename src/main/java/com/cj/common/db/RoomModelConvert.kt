package com.cj.common.db

import androidx.room.TypeConverter
import app.util.JsonHelper
import com.google.gson.reflect.TypeToken

/**
 * Room converter for CJImage.fixed: the list of ints is stored as its JSON text.
 */
class RoomModelConvert {
    @TypeConverter
    fun toJson(list: List<Int>?): String? {
        // A null list is stored as a NULL column, not as the text "null".
        return if (list == null) null else JsonHelper.toJson(list)
    }

    @TypeConverter
    fun fromString(value: String?): List<Int> {
        // A NULL column and a null parse result both come back as an empty list, never null.
        if (value == null) return ArrayList()
        val type = TypeToken.getParameterized(List::class.java, Integer::class.java).type
        return JsonHelper.fromJsonType(value, type) ?: ArrayList()
    }
}
