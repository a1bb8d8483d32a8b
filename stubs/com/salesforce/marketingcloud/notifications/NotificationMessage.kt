// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: a push message and its custom keys.
package com.salesforce.marketingcloud.notifications

class NotificationMessage(val customKeys: Map<String, String>)
