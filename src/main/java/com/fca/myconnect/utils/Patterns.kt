/*
 * Anchored regular expressions for validating input, each of which must match the whole string.
 * The VIN pattern requires exactly 17 letters or digits, excludes I, O and Q, and ignores case.
 * The last four patterns each test a single character, so they classify input one character at a
 * time.
 */
package com.fca.myconnect.utils

val VIN_LONG_REGEX = Regex("^[A-HJ-NPR-Z0-9]{17}$", RegexOption.IGNORE_CASE)

val phoneRX = Regex("^\\+?[0-9 ()-]{6,20}$")

val phoneRXLatm = Regex("^\\+?[0-9 ()-]{8,20}$")

val licensePlateRX = Regex("^[A-Za-z0-9 -]{1,12}$")

val vehicleNicknameRX = Regex("^.{1,30}$")

val emergencyContactNameRX = Regex("^[\\p{L} .'-]{1,50}$")

val notificationContactNameRX = Regex("^[\\p{L} .'-]{1,50}$")

val alertNameRX = Regex("^.{1,30}$")

val securityAnswerRX = Regex("^.{1,50}$")

val onlyNumbersRX = Regex("^[0-9]+$")

val onlyNumberRX = Regex("^[0-9]$")

val onlySpecialRX = Regex("^[^\\p{L}0-9()]$")

val onlySpecialAndNumberRX = Regex("^[^\\p{L}]$")

val onlyParenthesisRX = Regex("^[()]$")
