package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

class BPPhone : Serializable
