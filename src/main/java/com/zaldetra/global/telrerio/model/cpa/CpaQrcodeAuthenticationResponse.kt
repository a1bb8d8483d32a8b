/*
 * Declares CpaQrcodeAuthenticationResponse as an empty class with no properties.
 */
package com.zaldetra.global.telrerio.model.cpa

class CpaQrcodeAuthenticationResponse
