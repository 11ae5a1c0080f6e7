/*
 * Gson type token for nested string maps ending in string lists.
 */
package com.fenlazo.ad

import com.google.gson.reflect.TypeToken

internal class AdConfigTypeToken :
    TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>()
