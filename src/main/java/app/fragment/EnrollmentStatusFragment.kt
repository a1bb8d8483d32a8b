package app.fragment

import app.base.BaseFragment

class EnrollmentStatusFragment : BaseFragment()
