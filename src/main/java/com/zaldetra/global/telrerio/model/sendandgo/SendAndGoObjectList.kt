/*
 * Named ArrayList of SendAndGoObject with no added members.
 */
package com.zaldetra.global.telrerio.model.sendandgo

class SendAndGoObjectList : ArrayList<SendAndGoObject>()
