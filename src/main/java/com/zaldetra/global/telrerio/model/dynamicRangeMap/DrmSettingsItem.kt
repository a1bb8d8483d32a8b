/*
 * Settings item type with no fields or members.
 */
package com.zaldetra.global.telrerio.model.dynamicRangeMap

class DrmSettingsItem
