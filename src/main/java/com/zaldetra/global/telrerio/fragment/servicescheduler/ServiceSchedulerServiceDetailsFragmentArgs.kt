/*
 * Carries the navigation arguments for the service details screen and converts them to and from a
 * Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write all seven properties under
 * literal keys. fromBundle and fromSavedStateHandle read them back under keys produced by
 * DSADF.dsadg calls. In both readers, mileage is the only required entry; every other value falls
 * back to the constructor's default when its key is absent. genericServices travels as a
 * parcelable array and is cast element by element when read back.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF

/**
 * mileage has no default, so every caller must pass it explicitly, even as null. Because
 * genericServices is an Array, the generated equals and hashCode compare that property by
 * reference, not by content.
 */
data class ServiceSchedulerServiceDetailsFragmentArgs(
        val mileage: String?,
        val update: Boolean = false,
        val phoneNumber: String? = null,
        val licensePlate: String? = null,
        val slotId: Int = 0,
        val genericServices: Array<ServiceMaserati>? = null,
        val genericComments: String? = null
    ) : NavArgs {
        
  fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mileage", this.mileage)
            result.putBoolean("update", this.update)
            result.putString("phoneNumber", this.phoneNumber)
            result.putString("licensePlate", this.licensePlate)
            result.putInt("slotId", this.slotId)
            // A null array is still stored under the key, so a later containsKey check reports
            // true and the reader yields null rather than the default.
            result.putParcelableArray("genericServices", this.genericServices)
            result.putString("genericComments", this.genericComments)
        return result
    }

  
  fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("mileage", this.mileage)
            result.set("update", this.update)
            result.set("phoneNumber", this.phoneNumber)
            result.set("licensePlate", this.licensePlate)
            result.set("slotId", this.slotId)
            // The typed array is stored as-is, and fromSavedStateHandle reads it back as
            // Array<Parcelable> before casting.
            result.set("genericServices", this.genericServices)
            result.set("genericComments", this.genericComments)
        return result
    }

  companion object {
  
  @JvmStatic
     fun fromBundle(bundle: Bundle): ServiceSchedulerServiceDetailsFragmentArgs {
        // The class loader is set before any read, so ServiceMaserati elements can be unparceled
        // with this class's loader.
        bundle.setClassLoader(ServiceSchedulerServiceDetailsFragmentArgs::class.java.classLoader)
        val __mileage : String?
        if (bundle.containsKey(DSADF.dsadg("", "")))
   {
            
  __mileage = bundle.getString(DSADF.dsadg("", ""))
        }
     else  {
            // A missing mileage key fails fast. A key that is present but holds null is accepted
            // and gives a null mileage.
            throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
        val __update : Boolean
  if (bundle.containsKey(DSADF.dsadg("", "")))
    {
            // getBoolean returns false for a stored non-Boolean value, so update ends up false in
            // that case as well as when the key is missing.
            __update = bundle.getBoolean(DSADF.dsadg("", ""))
        }
       else  {
            __update = false
        }
        val __phoneNumber : String?
        if (bundle.containsKey(DSADF.dsadg("", "")))
    {
            __phoneNumber = bundle.getString(DSADF.dsadg("", ""))
        }
       else  {
            __phoneNumber = null
        }
        val __licensePlate : String?
        if (bundle.containsKey(DSADF.dsadg("", "")))
 {
            __licensePlate = bundle.getString(DSADF.dsadg("", ""))
        }
        else {
            __licensePlate = null
        }
        val __slotId : Int
  if (bundle.containsKey(DSADF.dsadg("", ""))) {
            __slotId = bundle.getInt(DSADF.dsadg("", ""))
        }
        else  {
            __slotId = 0
        }
        val __genericServices : Array<ServiceMaserati>?
        if (bundle.containsKey(DSADF.dsadg("", ""))) {
            val genericServicesBundleArr = bundle.getParcelableArray(DSADF.dsadg("", ""))
            // map builds a List and toTypedArray turns it into Array<ServiceMaserati>. Any element
            // that is not a ServiceMaserati throws ClassCastException. A null stored array gives
            // null.
            __genericServices = genericServicesBundleArr?.map {
                it as ServiceMaserati
            }?.toTypedArray()
        }
        else {
            __genericServices = null
        }
        val __genericComments : String?
        if (bundle.containsKey(DSADF.dsadg("", ""))) {
            __genericComments = bundle.getString(DSADF.dsadg("", ""))
        }
        else {
            __genericComments = null
        }
        return ServiceSchedulerServiceDetailsFragmentArgs(__mileage, __update, __phoneNumber, __licensePlate, __slotId, __genericServices, __genericComments)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerServiceDetailsFragmentArgs {
      val __mileage : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Whatever value is stored, including null, is taken as the mileage with no type check
        // beyond the generic cast.
        __mileage = savedStateHandle[DSADF.dsadg("", "")]
      } else  {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __update : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __update = savedStateHandle[DSADF.dsadg("", "")]
        // Unlike the Bundle path, a present key holding null is rejected here, because the
        // primitive Boolean property cannot take null.
        if (__update == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else  {
        __update = false
      }
      val __phoneNumber : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __phoneNumber = savedStateHandle[DSADF.dsadg("", "")]
      } else  {
        __phoneNumber = null
      }
      val __licensePlate : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __licensePlate = savedStateHandle[DSADF.dsadg("", "")]
      } else  {
        __licensePlate = null
      }
      val __slotId : Int?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __slotId = savedStateHandle[DSADF.dsadg("", "")]
        // Same rule as update: slotId is a non-null Int, so a stored null throws instead of
        // falling back to 0.
        if (__slotId == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else  {
        __slotId = 0
      }
      val __genericServices : Array<ServiceMaserati>?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        // Reading the value as Array<Parcelable> and then casting each element converts it back to
        // the typed array.
        val genericServicesArr = savedStateHandle.get<Array<Parcelable>>(DSADF.dsadg("", ""))
        __genericServices = genericServicesArr?.map {
            it as ServiceMaserati
        }?.toTypedArray()
      } else {
        __genericServices = null
      }
      val __genericComments : String?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __genericComments = savedStateHandle[DSADF.dsadg("", "")]
      } else {
        __genericComments = null
      }
      // The nullable update and slotId locals are smart-cast to non-null here, since each null
      // case above either throws or is replaced by a default.
      return ServiceSchedulerServiceDetailsFragmentArgs(__mileage, __update, __phoneNumber, __licensePlate, __slotId, __genericServices, __genericComments)
    }
  }
}
