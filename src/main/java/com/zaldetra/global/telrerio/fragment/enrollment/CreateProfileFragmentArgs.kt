/*
 * Holds five navigation arguments for a create-profile screen and converts them to and from a
 * Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write every property under a
 * literal key named after it. fromBundle and fromSavedStateHandle read the values back under keys
 * produced by DSADF.dsadg calls. A key that is missing falls back to the constructor defaults of
 * false, -1, false and false. regToken instead falls back to another DSADF.dsadg result.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * All parameters have defaults, so a caller can build an instance with none given. regToken is the
 * only nullable property.
 */
public data class CreateProfileFragmentArgs(
  public val isTheRegistrationFlow: Boolean = false,
  public val enrollmentFlowId: Int = -1,
  public val isSmsFlow: Boolean = false,
  public val isSocial: Boolean = false,
  public val regToken: String? = ""
) : NavArgs {
  public fun toBundle(): Bundle {
    // putString accepts a null regToken, so a null token is stored as a present key with a null
    // value.
    val result = Bundle()
    result.putBoolean("isTheRegistrationFlow", this.isTheRegistrationFlow)
    result.putInt("enrollmentFlowId",
            this.enrollmentFlowId)
    result.putBoolean("isSmsFlow",
        this.isSmsFlow)
    result.putBoolean("isSocial", this.isSocial)
    result.putString("regToken",
        this.regToken)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    // Values are set through the indexing operator. A null regToken is stored as a present entry,
    // not left out.
    val result = SavedStateHandle()
    result["isTheRegistrationFlow"] = this.isTheRegistrationFlow
    result["enrollmentFlowId"] = this.enrollmentFlowId
    result["isSmsFlow"] = this.isSmsFlow
    result["isSocial"] = this.isSocial
    result["regToken"] = this.regToken
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CreateProfileFragmentArgs {
      // The bundle's class loader is set before any read, so unmarshalling uses the loader that
      // loaded this class.
      bundle.classLoader = CreateProfileFragmentArgs::class.java.classLoader
      val __isTheRegistrationFlow : Boolean
      // Each field is read only when containsKey reports its key. For example, a bundle without
      // the flow-id key yields enrollmentFlowId = -1.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isTheRegistrationFlow = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isTheRegistrationFlow = false
      }
      val __enrollmentFlowId : Int
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
      } else {
        __enrollmentFlowId = -1
      }
      val __isSmsFlow : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isSmsFlow = false
      }
      val __isSocial : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isSocial = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isSocial = false
      }
      val __regToken : String?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __regToken = bundle.getString(DSADF.dsadg("", ""))
      } else {
        __regToken = DSADF.dsadg("", "")
      }
      // Arguments are passed by position, so their order must match the constructor: registration
      // flag, flow id, SMS flag, social flag, then token.
      return CreateProfileFragmentArgs(__isTheRegistrationFlow, __enrollmentFlowId, __isSmsFlow,
          __isSocial, __regToken)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CreateProfileFragmentArgs {
      val __isTheRegistrationFlow : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // A present key can still map to null.
        __isTheRegistrationFlow = savedStateHandle[DSADF.dsadg("", "")]
        // The four non-null fields reject a present but null entry with IllegalArgumentException,
        // rather than falling back to the default.
        if (__isTheRegistrationFlow == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isTheRegistrationFlow = false
      }
      val __enrollmentFlowId : Int?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __enrollmentFlowId = savedStateHandle[DSADF.dsadg("", "")]
        if (__enrollmentFlowId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __enrollmentFlowId = -1
      }
      val __isSmsFlow : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isSmsFlow = savedStateHandle[DSADF.dsadg("", "")]
        if (__isSmsFlow == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isSmsFlow = false
      }
      val __isSocial : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isSocial = savedStateHandle[DSADF.dsadg("", "")]
        if (__isSocial == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isSocial = false
      }
      val __regToken : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Unlike the other fields, a null regToken is accepted as it is.
        __regToken = savedStateHandle[DSADF.dsadg("", "")]
      } else {
        __regToken = DSADF.dsadg("", "")
      }
      return CreateProfileFragmentArgs(__isTheRegistrationFlow, __enrollmentFlowId, __isSmsFlow,
          __isSocial, __regToken)
    }
  }
}
