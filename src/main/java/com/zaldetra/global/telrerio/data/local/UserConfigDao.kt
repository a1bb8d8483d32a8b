/*
 * Room DAO for user_config that can also store a row straight from a session.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import app.network.api.UserSession

@Dao
abstract class UserConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(config: UserConfig)

    /** Stores the configuration of the given session. */
    fun insert(session: UserSession?) {
        // With a null session nothing is written.
        session ?: return
        insert(UserConfig(session.userId, session.preferredMessageTypes))
    }
}
