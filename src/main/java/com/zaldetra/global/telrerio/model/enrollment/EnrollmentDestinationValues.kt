/*
 * One enrollment screen: its destination id, a step-bar index of -1 by default, a title, and back
 * and close visibility, both true by default.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class EnrollmentDestinationValues(
    val destinationId: Int,
    val stepBarIndex: Int = -1,
    val title: String = "",
    val backVisibility: Boolean = true,
    val closeVisibility: Boolean = true,
)
