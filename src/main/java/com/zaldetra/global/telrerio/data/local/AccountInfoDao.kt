/*
 * Room DAO over a key-value table. It reads a value by key either as LiveData or synchronously,
 * writes with a replace-on-conflict insert so that setValue overwrites an existing key, and
 * deletes by key. The key for the stored data is KiriPhevDataBean's simple class name, so renaming
 * that class leaves earlier rows behind.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevDataBean
import com.google.gson.Gson

@Dao
abstract class AccountInfoDao {

    @Query("SELECT `value` FROM account_info WHERE `key` = :key LIMIT 1")
    abstract fun getValue(key: String): LiveData<String?>

    @Query("SELECT `value` FROM account_info WHERE `key` = :key LIMIT 1")
    abstract fun getValueSync(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: AccountInfoEntity)

    open fun setValue(key: String, value: String?) {
        insert(AccountInfoEntity(key, value))
    }

    @Query("DELETE FROM account_info WHERE `key` = :key")
    abstract fun delete(key: String)

    @Transaction
    open fun kiriPhevTimestampSync(currentTimestamp: Long, eventTime: Long, data: KiriPhevData?) {
        // The comparison is strict, so equal times skip the write; eventTime 1000 with
        // currentTimestamp 1000 stores nothing. The caller supplies currentTimestamp, so this
        // method never reads the stored value itself.
        if (eventTime > currentTimestamp) {
            setValue(KIRI_PHEV_DATA, Gson().toJson(KiriPhevDataBean(eventTime, data)))
        }
    }

    companion object {
        val KIRI_PHEV_DATA: String = KiriPhevDataBean::class.java.simpleName
    }
}
