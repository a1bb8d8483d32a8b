package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment

class PdfReaderFragment : Fragment()
