package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import androidx.fragment.app.Fragment

class SAMHistoryRecordDetailsFragment : Fragment()
