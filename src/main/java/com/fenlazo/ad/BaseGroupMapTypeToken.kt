/*
 * Gson type token for a map from nullable strings to BaseGroup.
 */
package com.fenlazo.ad

import com.fenlazo.ad.bean.BaseGroup
import com.google.gson.reflect.TypeToken

internal class BaseGroupMapTypeToken : TypeToken<HashMap<String?, BaseGroup?>?>()
