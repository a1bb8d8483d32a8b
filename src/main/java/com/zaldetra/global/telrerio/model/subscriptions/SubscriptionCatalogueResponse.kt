/*
 * Declares SubscriptionCatalogueResponse, a class with no properties or methods.
 */
package com.zaldetra.global.telrerio.model.subscriptions

class SubscriptionCatalogueResponse
