package com.zaldetra.global.telrerio.fragment.brimeno

/** Sections of the Brimeno EV schedule pager. */
enum class BrimenoEvScheduleSection {
    CLIMATE,
    CHARGE
}
