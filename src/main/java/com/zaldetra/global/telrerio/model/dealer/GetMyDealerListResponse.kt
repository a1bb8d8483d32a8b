/*
 * Gives a dealer list response its own type while it behaves as a plain ArrayList of dealers.
 */
package com.zaldetra.global.telrerio.model.dealer

class GetMyDealerListResponse : ArrayList<GetMyDealerResponse>()
