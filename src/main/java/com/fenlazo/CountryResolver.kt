/*
 * Returns a country code string. The locale's country is returned directly unless reading it
 * throws. Only then are telephony sources tried: first the SIM ISO code, then either the CDMA home
 * operator's MCC through a reflective SystemProperties lookup or, on other phone types, the
 * network ISO code. After that the locale is tried again, and "US" is the final default. Every
 * value from the fallback path is two letters and upper-case.
 */
package com.fenlazo

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import java.lang.reflect.InvocationTargetException
import java.util.Locale

object CountryResolver {

    fun getCountryCode(context: Context): String {
        try {
            // This path checks neither length nor case, so an empty country is returned as is.
            return context.resources.configuration.locale.country
        } catch (e: Exception) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var countryCodeValue: String? = telephonyManager.simCountryIso
            // The SIM code is accepted only when it has exactly two characters.
            if (countryCodeValue != null && countryCodeValue.length == 2)
                return countryCodeValue.uppercase()

            if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                var retVal: String? = null
                try {
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java)
                    retVal = get.invoke(c, "ro.cdma.home.operator.numeric") as String?
                    if (!TextUtils.isEmpty(retVal)) {
                        // The whole string is parsed first, so a non-numeric value throws
                        // NumberFormatException and is caught below. For "310260", the first three
                        // digits give 310, which maps to "US".
                        var mcc = retVal!!.toInt()
                        if (retVal.length > 3) {
                            mcc = retVal.substring(0, 3).toInt()
                        }
                        // MCCs not listed here give null, which leaves countryCodeValue holding
                        // the SIM value.
                        retVal = when (mcc) {
                            450 -> "KR"
                            310, 311, 312, 316 -> "US"
                            204 -> "NL"
                            232 -> "AT"
                            330 -> "PR"
                            414 -> "MM"
                            455 -> "MO"
                            460 -> "CN"
                            434 -> "UZ"
                            619 -> "SL"
                            262 -> "DE"
                            634 -> "SD"
                            247 -> "LV"
                            255 -> "UA"
                            283 -> "AM"
                            else -> null
                        }
                    }
                } catch (e: ClassNotFoundException) {
                    retVal = null
                } catch (e: NoSuchMethodException) {
                    retVal = null
                } catch (e: IllegalAccessException) {
                    retVal = null
                } catch (e: InvocationTargetException) {
                    retVal = null
                } catch (e: NullPointerException) {
                    retVal = null
                } catch (e: NumberFormatException) {
                    retVal = null
                }
                if (!TextUtils.isEmpty(retVal)) {
                    // Lower-cased here and upper-cased again by the check below.
                    countryCodeValue = retVal!!.lowercase(Locale.getDefault())
                }
            } else {
                val localeCountry = telephonyManager.networkCountryIso
                if (!TextUtils.isEmpty(localeCountry)) {
                    countryCodeValue = localeCountry.lowercase(Locale.getDefault())
                }
            }
            // If neither the CDMA nor the network lookup produced two letters, the method falls
            // back to the locale.
            if (countryCodeValue != null && countryCodeValue.length == 2)
                return countryCodeValue.uppercase()

            // From API 24 the first entry of the locale list is used, and before that the single
            // legacy locale.
            val countryCode: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales.get(0).country
            } else {
                context.resources.configuration.locale.country
            }
            // Defaults to "US" when the locale's country is null or not two characters long.
            return if (countryCode != null && countryCode.length == 2) {
                countryCode.uppercase()
            } else {
                "US"
            }
        }
    }

}
