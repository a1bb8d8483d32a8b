/*
 * Declares PostEstimateResponse, a class with no properties or methods.
 */
package com.zaldetra.global.telrerio.model.servicestatus

class PostEstimateResponse
