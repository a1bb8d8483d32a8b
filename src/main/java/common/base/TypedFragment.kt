/*
 * Fragment base class, generic over C, that declares no members.
 */
package common.base

import androidx.fragment.app.Fragment

abstract class TypedFragment<C> : Fragment()
