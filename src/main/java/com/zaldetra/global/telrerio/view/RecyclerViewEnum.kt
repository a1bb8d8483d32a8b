package com.zaldetra.global.telrerio.view

/** The state a [StateRecyclerView] shows: its items, the loading view or the empty view. */
enum class RecyclerViewEnum {
    NORMAL,
    LOADING,
    EMPTY_STATE,
}
