package com.zaldetra.global.telrerio.model.enrollment

class CountryLanguageMetadata
