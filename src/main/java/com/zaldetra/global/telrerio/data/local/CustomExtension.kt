/*
 * Empty serializable type; when Gson reads into it, every JSON property is dropped.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

class CustomExtension : Serializable
