package app.fragment

import app.base.BaseFragment

class SvlaFragment : BaseFragment()
