/*
 * Declares an empty calendar notification state type with no properties.
 */
package com.zaldetra.global.telrerio.model.calendarsync

class CalendarNotifyState
