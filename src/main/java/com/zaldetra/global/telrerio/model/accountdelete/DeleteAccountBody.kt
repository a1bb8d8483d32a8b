/*
 * Declares an empty request body type with no properties.
 */
package com.zaldetra.global.telrerio.model.accountdelete

class DeleteAccountBody
