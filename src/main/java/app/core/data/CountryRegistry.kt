/*
 * Lists the supported countries with lowercase two-letter codes and resolves codes and languages
 * against them. Every lookup compares codes ignoring case, and unknown or null codes give null.
 * Languages per country come from the locales the runtime reports, so they can differ between
 * devices.
 */
package app.core.data

import java.util.Locale

object CountryRegistry {

    enum class Countries(val countryCode: String) {
        Australia("au"),
        Austria("at"),
        Belgium("be"),
        Brazil("br"),
        Bulgaria("bg"),
        Canada("ca"),
        Cyprus("cy"),
        CzechRepublic("cz"),
        Denmark("dk"),
        Estonia("ee"),
        France("fr"),
        Germany("de"),
        Greece("gr"),
        India("in"),
        Ireland("ie"),
        Israel("il"),
        Italy("it"),
        Japan("jp"),
        Korea("kr"),
        Lithuania("lt"),
        Luxembourg("lu"),
        Norway("no"),
        Slovakia("sk"),
        Slovenia("si"),
        Sweden("se"),
        Switzerland("ch"),
        UnitedKingdom("gb"),
        UnitedState("us");

        /**
         * Recomputed on each read from Locale.getAvailableLocales, keeping locales of this country
         * without variant or script, one per language, in the order the runtime returns them.
         */
        val languages: List<Locale>
            get() = Locale.getAvailableLocales()
                .filter { it.country.equals(countryCode, true) && it.variant.isEmpty() && it.script.isEmpty() }
                .distinctBy { it.language }

        /**
         * Renamed on the JVM because the countryCode property already generates a getCountryCode
         * getter.
         */
        @JvmName("countryCodeOf")
        fun getCountryCode(): String = countryCode

        companion object {
            /**
             * A null code never matches, because equals with a null argument returns false.
             */
            fun findByCountryCode(code: String?): Countries? =
                entries.firstOrNull { it.countryCode.equals(code, true) }

            /**
             * Prefers the requested language when the country has it, otherwise that country's
             * first language; for example ("CA", "xx") returns the first Canadian language.
             * Returns null when the country is unknown or has no matching locales.
             */
            fun findLanguage(country: String?, language: String?): String? {
                val languages = findByCountryCode(country)?.languages?.map { it.language } ?: return null
                return languages.firstOrNull { it.equals(language, true) } ?: languages.firstOrNull()
            }

            fun resolveLanguage(country: String?, language: String?): String? = findLanguage(country, language)

            /**
             * market takes precedence: ("GB", "us") gives "gb", and ("zz", "US") falls back to
             * "us".
             */
            fun resolveCountry(market: String?, country: String?): String? =
                (findByCountryCode(market) ?: findByCountryCode(country))?.countryCode

            /**
             * When neither code is known, country is returned unchanged, so ("zz", "Foo") gives
             * "Foo".
             */
            fun resolveCode(countryCode: String, country: String): String = resolveCountry(countryCode, country) ?: country

            /**
             * language is not used; only country is looked up.
             */
            fun resolveCountryCode(language: String?, country: String?): String? = findByCountryCode(country)?.countryCode
        }
    }

    /**
     * Returns the JVM default locale each time it is called.
     */
    object RegionSettings {
        fun get(): Locale = Locale.getDefault()
    }
}
