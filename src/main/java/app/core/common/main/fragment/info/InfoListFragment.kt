/*
 * Declares an empty fragment with no layout, arguments, state or overridden lifecycle callbacks.
 */
package app.core.common.main.fragment.info

import androidx.fragment.app.Fragment

class InfoListFragment : Fragment()
