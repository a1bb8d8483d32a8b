/*
 * One key-value row; key is the primary key, so each key appears only once.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "account_info")
data class AccountInfoEntity(
    @PrimaryKey
    var key: String = "",
    var value: String? = null,
)
