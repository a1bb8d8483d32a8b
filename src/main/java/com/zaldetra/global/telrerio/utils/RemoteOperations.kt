package com.zaldetra.global.telrerio.utils

/** Remote operations that the activities handle by name. */
enum class RemoteOperations {
    DEEPREFRESH
}
