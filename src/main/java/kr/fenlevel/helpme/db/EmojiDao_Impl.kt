/*
 * Implements EmojiDao against the EmojiItem table. Three statement adapters are built once in init
 * and handle insert, delete and update of a whole entity, while the query methods prepare raw SQL,
 * step it and close the statement in a finally block. Rows are read back into EmojiItem by looking
 * up each column index by name, and isShow is stored and read as the integer 0 or 1. Every call
 * goes through the RoomDatabase held in __db. The count, list and single-row reads select rows
 * with isShow = 0, while deleteShow removes rows with isShow = 1.
 */
package kr.fenlevel.helpme.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
)
/**
 * Every method runs blocking on the calling thread through performBlocking. Reads pass
 * (true, false), meaning read-only with no transaction. Writes pass (false, true), meaning
 * writable inside a transaction.
 */
public class EmojiDao_Impl(
    __db: RoomDatabase,
) : EmojiDao {
    /**
     * Database that every performBlocking call borrows a connection from; it is assigned once in
     * init.
     */
    private val __db: RoomDatabase

    /**
     * Uses INSERT OR REPLACE, so inserting an item whose uid already exists replaces that row
     * instead of failing.
     */
    private val __insertAdapterOfEmojiItem: EntityInsertAdapter<EmojiItem>

    /**
     * Matches by uid only; the other fields of the passed item play no part in the delete.
     */
    private val __deleteAdapterOfEmojiItem: EntityDeleteOrUpdateAdapter<EmojiItem>

    /**
     * Rewrites every column of the row whose uid matches; OR ABORT makes a constraint conflict
     * abort the statement.
     */
    private val __updateAdapterOfEmojiItem: EntityDeleteOrUpdateAdapter<EmojiItem>
    init {
        this.__db = __db
        this.__insertAdapterOfEmojiItem = object : EntityInsertAdapter<EmojiItem>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `EmojiItem` (`uid`,`familyUid`,`file`,`sound`,`isShow`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: EmojiItem) {
                val _tmpUid: Long? = entity.uid
                if (_tmpUid == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpUid)
                }
                statement.bindText(2, entity.familyUid)
                statement.bindText(3, entity.file)
                statement.bindText(4, entity.sound)
                // The Boolean is stored as an integer, true as 1 and false as 0; the read methods
                // turn it back with != 0.
                val _tmp: Int = if (entity.isShow) 1 else 0
                statement.bindLong(5, _tmp.toLong())
            }
        }
        this.__deleteAdapterOfEmojiItem = object : EntityDeleteOrUpdateAdapter<EmojiItem>() {
            protected override fun createQuery(): String = "DELETE FROM `EmojiItem` WHERE `uid` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: EmojiItem) {
                val _tmpUid: Long? = entity.uid
                // With a null uid the clause becomes uid = NULL, which never matches, so no row is
                // deleted.
                if (_tmpUid == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpUid)
                }
            }
        }
        this.__updateAdapterOfEmojiItem = object : EntityDeleteOrUpdateAdapter<EmojiItem>() {
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `EmojiItem` SET `uid` = ?,`familyUid` = ?,`file` = ?,`sound` = ?,`isShow` = ? WHERE `uid` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: EmojiItem) {
                val _tmpUid: Long? = entity.uid
                if (_tmpUid == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, _tmpUid)
                }
                statement.bindText(2, entity.familyUid)
                statement.bindText(3, entity.file)
                statement.bindText(4, entity.sound)
                val _tmp: Int = if (entity.isShow) 1 else 0
                statement.bindLong(5, _tmp.toLong())
                // The uid is bound twice: slot 1 writes the key and slot 6 picks the row, so the
                // key keeps its value; a null uid matches no row.
                val _tmpUid_1: Long? = entity.uid
                if (_tmpUid_1 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmpUid_1)
                }
            }
        }
    }

    /**
     * Returns the row id from insertAndReturnId, which for an item with a null uid is the newly
     * assigned key.
     */
    public override fun insert(item: EmojiItem): Long = performBlocking(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfEmojiItem.insertAndReturnId(_connection, item)
        _result
    }

    public override fun delete(item: EmojiItem): Unit = performBlocking(__db, false, true) { _connection ->
        __deleteAdapterOfEmojiItem.handle(_connection, item)
    }

    /**
     * Any count of affected rows from handle is dropped, because this method returns Unit.
     */
    public override fun update(item: EmojiItem): Unit = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfEmojiItem.handle(_connection, item)
    }

    public override fun getShowCount(): Int {
        // Counts the rows whose isShow is stored as 0, that is, items saved with isShow false.
        val _sql: String = "SELECT COUNT(uid) FROM emojiItem WHERE isShow = 0"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                // COUNT always produces one row, so the else branch returning 0 is only a
                // fallback; the Long count is narrowed with toInt.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getChildShowCount(uid: String): Int {
        // The parameter named uid is compared with familyUid, not with the primary key, so this
        // counts one family's rows with isShow = 0.
        val _sql: String = "SELECT COUNT(uid) FROM emojiItem WHERE familyUid = ? AND isShow = 0"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, uid)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getShowList(): List<EmojiItem> {
        // Returns every row with isShow = 0 in ascending uid order; when no row matches, the list
        // is empty.
        val _sql: String = "SELECT * FROM emojiItem WHERE isShow = 0 ORDER BY uid ASC"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are resolved by name once before the loop, because SELECT *
                // fixes no order here; a missing column throws.
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfFamilyUid: Int = getColumnIndexOrThrow(_stmt, "familyUid")
                val _columnIndexOfFile: Int = getColumnIndexOrThrow(_stmt, "file")
                val _columnIndexOfSound: Int = getColumnIndexOrThrow(_stmt, "sound")
                val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "isShow")
                val _result: MutableList<EmojiItem> = mutableListOf()
                while (_stmt.step()) {
                    val _item: EmojiItem
                    val _tmpUid: Long?
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _tmpUid = null
                    } else {
                        _tmpUid = _stmt.getLong(_columnIndexOfUid)
                    }
                    val _tmpFamilyUid: String
                    // Text columns are read straight into non-null String fields.
                    _tmpFamilyUid = _stmt.getText(_columnIndexOfFamilyUid)
                    val _tmpFile: String
                    _tmpFile = _stmt.getText(_columnIndexOfFile)
                    val _tmpSound: String
                    _tmpSound = _stmt.getText(_columnIndexOfSound)
                    val _tmpIsShow: Boolean
                    val _tmp: Int
                    // For example, a stored 1 gives true and a stored 0 gives false.
                    _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
                    _tmpIsShow = _tmp != 0
                    _item = EmojiItem(_tmpUid,_tmpFamilyUid,_tmpFile,_tmpSound,_tmpIsShow)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getShowLast(): EmojiItem? {
        // Uses the same filter and order as getShowList but stops after one row, so it returns the
        // isShow = 0 row with the smallest uid, or null when none exists.
        val _sql: String = "SELECT * FROM emojiItem WHERE isShow = 0 ORDER BY uid ASC LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfFamilyUid: Int = getColumnIndexOrThrow(_stmt, "familyUid")
                val _columnIndexOfFile: Int = getColumnIndexOrThrow(_stmt, "file")
                val _columnIndexOfSound: Int = getColumnIndexOrThrow(_stmt, "sound")
                val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "isShow")
                val _result: EmojiItem?
                if (_stmt.step()) {
                    val _tmpUid: Long?
                    if (_stmt.isNull(_columnIndexOfUid)) {
                        _tmpUid = null
                    } else {
                        _tmpUid = _stmt.getLong(_columnIndexOfUid)
                    }
                    val _tmpFamilyUid: String
                    _tmpFamilyUid = _stmt.getText(_columnIndexOfFamilyUid)
                    val _tmpFile: String
                    _tmpFile = _stmt.getText(_columnIndexOfFile)
                    val _tmpSound: String
                    _tmpSound = _stmt.getText(_columnIndexOfSound)
                    val _tmpIsShow: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
                    _tmpIsShow = _tmp != 0
                    _result = EmojiItem(_tmpUid,_tmpFamilyUid,_tmpFile,_tmpSound,_tmpIsShow)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteShow() {
        // Removes only rows with isShow = 1, leaving the isShow = 0 rows that the count and list
        // methods read.
        val _sql: String = "DELETE FROM emojiItem WHERE isShow = 1"
        // Like the adapter writes, this runs writable and inside a transaction.
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteAll() {
        // Has no WHERE clause, so every EmojiItem row is removed.
        val _sql: String = "DELETE FROM emojiItem"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The list is empty because every column maps to Long, String or Boolean without a
         * converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
