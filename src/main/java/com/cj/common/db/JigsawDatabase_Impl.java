/*
 * Supplies what Room needs to open JigsawDatabase: an open helper that creates, drops, opens and
 * checks the CJImage table, an invalidation tracker, table clearing and the DAO. Room calls
 * createOpenHelper and createInvalidationTracker while building the database. On each open,
 * onValidateSchema compares the table on disk with the expected shape, and a mismatch makes Room
 * refuse to open it. getJigsawDao creates one JigsawDao_Impl per database and returns it on later
 * calls.
 */
package com.cj.common.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JigsawDatabase as Room would generate it: the CJImage table with the 14 columns that
 * JigsawDao_Impl reads and writes.
 */
public final class JigsawDatabase_Impl extends JigsawDatabase {
    /**
     * Volatile so that the double-checked creation in getJigsawDao hands other threads a fully
     * built DAO.
     */
    private volatile JigsawDao _jigsawDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) carries the schema version, which must equal the version in the @Database
        // annotation; otherwise Room treats the file as needing a migration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This column list must agree with the entity and with onValidateSchema: booleans
                // are stored as INTEGER and percent as REAL, and every column is NOT NULL except
                // resource, thumbnail and fixed.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CJImage` (`lId` TEXT NOT NULL, `type` INTEGER NOT NULL, `video` INTEGER NOT NULL, `resource` TEXT, `thumbnail` TEXT, `isNew` INTEGER NOT NULL, `isUnlock` INTEGER NOT NULL, `isRemoveWatermark` INTEGER NOT NULL, `percent` REAL NOT NULL, `difficulty` INTEGER NOT NULL, `module` INTEGER NOT NULL, `fixed` TEXT, `sec` INTEGER NOT NULL, `enableRotate` INTEGER NOT NULL, PRIMARY KEY(`lId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 keeps the identity hash that Room compares, on each open, with the first
                // hash passed to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f1c6a0e2b7d4e8a9c5b1d0f6e2a7c41')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this for a destructive migration; registered callbacks are then told
                // of the loss.
                _db.execSQL("DROP TABLE IF EXISTS `CJImage`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the invalidation tracker is set up, because the
                // tracker works on this connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each entry gives the name, type affinity, NOT NULL flag and primary-key
                // position, which is 1 only for lId.
                final HashMap<String, TableInfo.Column> _columnsCJImage = new HashMap<String, TableInfo.Column>(14);
                _columnsCJImage.put("lId", new TableInfo.Column("lId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("video", new TableInfo.Column("video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("resource", new TableInfo.Column("resource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("isUnlock", new TableInfo.Column("isUnlock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("isRemoveWatermark", new TableInfo.Column("isRemoveWatermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("percent", new TableInfo.Column("percent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("difficulty", new TableInfo.Column("difficulty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("module", new TableInfo.Column("module", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("fixed", new TableInfo.Column("fixed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("sec", new TableInfo.Column("sec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCJImage.put("enableRotate", new TableInfo.Column("enableRotate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCJImage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCJImage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCJImage = new TableInfo("CJImage", _columnsCJImage, _foreignKeysCJImage, _indicesCJImage);
                final TableInfo _existingCJImage = TableInfo.read(_db, "CJImage");
                // Any difference in columns, foreign keys or indices fails validation, and the
                // message shows both the expected and the found shape.
                if (!_infoCJImage.equals(_existingCJImage)) {
                    return new RoomOpenHelper.ValidationResult(false, "CJImage(com.cj.common.model.jigsaw.CJImage).\n"
                            + " Expected:\n" + _infoCJImage + "\n" + " Found:\n" + _existingCJImage);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f1c6a0e2b7d4e8a9c5b1d0f6e2a7c41", "b8e0d2f4a6c81e3579bd0f2a4c6e8a1d");
        // Opens the file named in the configuration, jigsaw.db as set by
        // JigsawDatabase.getInstance.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, CJImage is the only table watched for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CJImage");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check; it passes when the builder allowed main-thread queries, as
        // JigsawDatabase.getInstance does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CJImage`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deletions reach the main
            // file. VACUUM cannot run inside a transaction, so it is skipped while an outer one is
            // still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // JigsawDao_Impl lists the converters it needs, so Room can check that they were supplied.
        _typeConvertersMap.put(JigsawDao.class, JigsawDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // With no auto-migrations declared, version 1 stays the only schema.
        return Arrays.asList();
    }

    @Override
    public JigsawDao getJigsawDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second check inside the lock keeps two threads from creating two DAOs.
        if (_jigsawDao != null) {
            return _jigsawDao;
        } else {
            synchronized (this) {
                if (_jigsawDao == null) {
                    _jigsawDao = new JigsawDao_Impl(this);
                }
                return _jigsawDao;
            }
        }
    }
}
