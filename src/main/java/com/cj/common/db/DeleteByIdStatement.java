/*
 * Room shared statement that deletes CJImage rows whose lId equals its one parameter;
 * JigsawDao_Impl acquires, binds, runs and releases it.
 */
package com.cj.common.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteByIdStatement extends SharedSQLiteStatement {
    DeleteByIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CJImage WHERE lId=?";
    }
}
