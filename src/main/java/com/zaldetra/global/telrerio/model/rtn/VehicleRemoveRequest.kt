package com.zaldetra.global.telrerio.model.rtn

class VehicleRemoveRequest
