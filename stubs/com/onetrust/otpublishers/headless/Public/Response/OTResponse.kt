// Stand-in for the OneTrust consent SDK, which no registry serves: the answer of its start call.
package com.onetrust.otpublishers.headless.Public.Response

class OTResponse
