package com.zaldetra.global.telrerio.model.callcenters

class SettingsResponse
