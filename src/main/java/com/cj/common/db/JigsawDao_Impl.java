/*
 * Implements JigsawDao over Room for the CJImage table. insert writes rows with INSERT OR REPLACE,
 * deleteById runs the shared DeleteByIdStatement, and findById and getAllForMe map cursor rows
 * back to CJImage objects. Each write runs in its own transaction, and each call asserts it is not
 * inside a suspending transaction. Booleans are stored as 1 or 0 and read back as non-zero, and
 * the fixed field passes through RoomModelConvert as a string both ways. Pooled statements and
 * cursors are released in finally blocks, so they are returned even when a query throws.
 */
package com.cj.common.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cj.common.model.jigsaw.CJImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JigsawDao_Impl implements JigsawDao {
    /**
     * The database that every statement, transaction and query here runs against.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the insert statement; the column order in createQuery must match bind
     * indices 1 to 14.
     */
    private final EntityInsertionAdapter<CJImage> __insertionAdapterOfCJImage;

    /**
     * One reusable delete statement; each acquire must be paired with a release so later calls can
     * reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Created here rather than passed in; it turns fixed into a column string and back.
     */
    private final RoomModelConvert __roomModelConvert = new RoomModelConvert();

    public JigsawDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCJImage = new EntityInsertionAdapter<CJImage>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the
                // new row takes its place, so a duplicate key overwrites instead of failing.
                return "INSERT OR REPLACE INTO `CJImage` (`lId`,`type`,`video`,`resource`,`thumbnail`,`isNew`,`isUnlock`,`isRemoveWatermark`,`percent`,`difficulty`,`module`,`fixed`,`sec`,`enableRotate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CJImage value) {
                // Nullable strings need bindNull; booleans become 1 or 0, and percent is widened
                // to double.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, (long) value.getType());
                stmt.bindLong(3, value.getVideo() ? 1L : 0L);
                if (value.getResource() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getResource());
                }
                if (value.getThumbnail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnail());
                }
                stmt.bindLong(6, value.isNew() ? 1L : 0L);
                stmt.bindLong(7, value.isUnlock() ? 1L : 0L);
                stmt.bindLong(8, value.isRemoveWatermark() ? 1L : 0L);
                stmt.bindDouble(9, (double) value.getPercent());
                stmt.bindLong(10, (long) value.getDifficulty());
                stmt.bindLong(11, (long) value.getModule());
                // A null result from the converter is stored as SQL NULL.
                String _tmp = JigsawDao_Impl.this.__roomModelConvert.toJson(value.getFixed());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                stmt.bindLong(13, (long) value.getSec());
                stmt.bindLong(14, value.getEnableRotate() ? 1L : 0L);
            }
        };
        this.__preparedStmtOfDeleteById = new DeleteByIdStatement(__db);
    }

    @Override
    public void insert(CJImage... images) {
        // Every image goes in one transaction. If any bind or insert throws, endTransaction runs
        // without setTransactionSuccessful and the whole batch rolls back. An empty array commits
        // nothing.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCJImage.insert(images);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(String id) {
        this.__db.assertNotSuspendingTransaction();
        // acquire returns the shared statement, or a new one while the shared one is in use;
        // release in finally hands it back.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        // A null id binds SQL NULL, and lId = NULL is never true, so nothing is deleted.
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public CJImage findById(String id) {
        CJImage _result;
        String _tmp;
        // Pooled query with one argument; it is released in finally together with the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CJImage WHERE lId=?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
            // these names must stay in step with the table.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lId");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
            int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            int _cursorIndexOfIsUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlock");
            int _cursorIndexOfIsRemoveWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveWatermark");
            int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fixed");
            int _cursorIndexOfSec = CursorUtil.getColumnIndexOrThrow(_cursor, "sec");
            int _cursorIndexOfEnableRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "enableRotate");
            // Only the first row is read; no match, including a null id, returns null.
            if (_cursor.moveToFirst()) {
                CJImage _result2 = new CJImage();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfId);
                }
                _result2.setId(_tmp);
                _result2.setType(_cursor.getInt(_cursorIndexOfType));
                // Integer columns are read as booleans: any non-zero value is true.
                _result2.setVideo(_cursor.getInt(_cursorIndexOfVideo) != 0);
                String _tmp2 = _cursor.isNull(_cursorIndexOfResource) ? null : _cursor.getString(_cursorIndexOfResource);
                _result2.setResource(_tmp2);
                String _tmp3 = _cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail);
                _result2.setThumbnail(_tmp3);
                _result2.setNew(_cursor.getInt(_cursorIndexOfIsNew) != 0);
                _result2.setUnlock(_cursor.getInt(_cursorIndexOfIsUnlock) != 0);
                _result2.setRemoveWatermark(_cursor.getInt(_cursorIndexOfIsRemoveWatermark) != 0);
                // percent is written as double and read back as float.
                _result2.setPercent(_cursor.getFloat(_cursorIndexOfPercent));
                _result2.setDifficulty(_cursor.getInt(_cursorIndexOfDifficulty));
                _result2.setModule(_cursor.getInt(_cursorIndexOfModule));
                // A NULL fixed column reaches fromString as null.
                _result2.setFixed(this.__roomModelConvert.fromString(_cursor.isNull(_cursorIndexOfFixed) ? null : _cursor.getString(_cursorIndexOfFixed)));
                _result2.setSec(_cursor.getInt(_cursorIndexOfSec));
                _result2.setEnableRotate(_cursor.getInt(_cursorIndexOfEnableRotate) != 0);
                _result = _result2;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CJImage> getAllForMe() {
        String _tmp;
        // Selects every row without ordering; the list keeps cursor order and is empty when the
        // table is empty.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CJImage", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lId");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
            int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            int _cursorIndexOfIsUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnlock");
            int _cursorIndexOfIsRemoveWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoveWatermark");
            int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
            int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
            int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fixed");
            int _cursorIndexOfSec = CursorUtil.getColumnIndexOrThrow(_cursor, "sec");
            int _cursorIndexOfEnableRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "enableRotate");
            // Pre-sized to the cursor's row count.
            List<CJImage> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CJImage _item = new CJImage();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmp);
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setVideo(_cursor.getInt(_cursorIndexOfVideo) != 0);
                String _tmp3 = _cursor.isNull(_cursorIndexOfResource) ? null : _cursor.getString(_cursorIndexOfResource);
                _item.setResource(_tmp3);
                String _tmp4 = _cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail);
                _item.setThumbnail(_tmp4);
                _item.setNew(_cursor.getInt(_cursorIndexOfIsNew) != 0);
                _item.setUnlock(_cursor.getInt(_cursorIndexOfIsUnlock) != 0);
                _item.setRemoveWatermark(_cursor.getInt(_cursorIndexOfIsRemoveWatermark) != 0);
                _item.setPercent(_cursor.getFloat(_cursorIndexOfPercent));
                _item.setDifficulty(_cursor.getInt(_cursorIndexOfDifficulty));
                _item.setModule(_cursor.getInt(_cursorIndexOfModule));
                _item.setFixed(this.__roomModelConvert.fromString(_cursor.isNull(_cursorIndexOfFixed) ? null : _cursor.getString(_cursorIndexOfFixed)));
                _item.setSec(_cursor.getInt(_cursorIndexOfSec));
                _item.setEnableRotate(_cursor.getInt(_cursorIndexOfEnableRotate) != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list: no converter class needs supplying from outside, since the DAO
     * creates its RoomModelConvert itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
