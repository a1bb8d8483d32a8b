/*
 * Declares an empty class with no fields or members.
 */
package com.zaldetra.global.telrerio.model.sendandgo

class SendAndGoRequest
