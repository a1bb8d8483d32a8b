/*
 * Response type with no fields or members.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

class WarrantyInfoManualResponse
