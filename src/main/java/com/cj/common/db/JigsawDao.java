/*
 * Room access to the CJImage table keyed by lId: rows are written, found and deleted by that key,
 * and getAllForMe reads every row unfiltered.
 */
package com.cj.common.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cj.common.model.jigsaw.CJImage;

import java.util.List;

/**
 * The CJImage table; JigsawDao_Impl holds the SQL of each call.
 */
@Dao
public interface JigsawDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CJImage... images);

    @Query("DELETE FROM CJImage WHERE lId = :id")
    void deleteById(String id);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM CJImage WHERE lId = :id")
    CJImage findById(String id);

    @Query("SELECT * FROM CJImage")
    List<CJImage> getAllForMe();
}
