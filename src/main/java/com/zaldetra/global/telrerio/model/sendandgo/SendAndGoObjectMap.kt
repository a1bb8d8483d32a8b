/*
 * HashMap from String keys to SendAndGoObjectList, with no added members.
 */
package com.zaldetra.global.telrerio.model.sendandgo

class SendAndGoObjectMap : HashMap<String, SendAndGoObjectList>()
