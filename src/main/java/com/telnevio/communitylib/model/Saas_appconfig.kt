/*
 * Wraps the community configuration and app function endpoints of the Saas service as WebApi
 * calls, and converts their request and response models to and from JSON. Each public call builds
 * a parameter model, encodes it with a matching encoder into the request body, and hands a parser
 * lambda to WebApi.instance.request, which turns the response text into model arrays through the
 * decoders below. Decoders print and swallow exceptions and return null, and list decoders
 * silently drop elements that fail to decode. Encoders throw NullPointerException on a null model
 * and leave out null fields, so an encode followed by a decode gives back the same non-null
 * fields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHBoolEnum
import com.telnevio.aihomelib.model.encodeGHBoolEnum
import com.telnevio.aihomelib.utils.JsonUtil
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty


/********* WebAPI Extension *********/


/*
    获取社区配置
 */
fun WebApi.Companion.getCommunityConfigs(
    configCode: String? = null,
    page: Int? = null,
    size: Int? = null,
) = _getCommunityConfigs(CHGetCommunityConfigsP(
    configCode = configCode,
    page = page,
    size = size,
))

/**
 * The parameters travel as the body JSON built by encodeCHGetCommunityConfigsP, which
 * leaves out null fields. For example, configCode = null, page = 1 and size = 20 give
 * {"page":1,"size":20}.
 */
private fun WebApi.Companion._getCommunityConfigs(p: CHGetCommunityConfigsP) = WebApi.instance.request<ApiResponse2<Array<CHCommunityConfig>, GHSaasListResult>>(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/communities/configs",
    body = JsonUtil.encodeCHGetCommunityConfigsP(p).toString(),
    parser = { subStr: String ->
        try {
            // The response text must be a JSON array. Each element is turned back into a string
            // and decoded on its own, so one bad element is skipped rather than failing the whole
            // list. For example, [{"id":"a"},5] yields one config, because JSONObject("5") throws
            // inside decodeCHCommunityConfig, which returns null.
            val array = JSONArray(subStr)
            val list = ArrayList<CHCommunityConfig>()
            for (i in 0 until array.length()) {
                val config = JsonUtil.decodeCHCommunityConfig(array.get(i).toString())
                if (config != null) {
                    list.add(config)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // A response that is not a JSON array gives an empty array, so callers cannot tell a
            // malformed payload from a community with no configs.
            e.printStackTrace()
            arrayOf<CHCommunityConfig>()
        }
    },
    isList = true,
)


/*
    获取app功能列表
 */
fun WebApi.Companion.getCommunityFunctionList() = WebApi.instance.request<CHGetCommunityFunctionListQ>(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/functions",
    parser = { subStr: String ->
        JsonUtil.decodeCHGetCommunityFunctionListQ(subStr)
    },
)


/*
    获取已关注的功能
 */
fun WebApi.Companion.getUserCommunityFunctionAttentionList() = WebApi.instance.request<Array<CHCommunityFunction>>(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/functions/attentions",
    parser = { subStr: String ->
        try {
            // Same element-by-element pattern as the config parser. Elements for which
            // decodeCHCommunityFunction returns null are dropped, and an unparsable response gives
            // an empty array rather than an error.
            val array = JSONArray(subStr)
            val list = ArrayList<CHCommunityFunction>()
            for (i in 0 until array.length()) {
                val function = JsonUtil.decodeCHCommunityFunction(array.get(i).toString())
                if (function != null) {
                    list.add(function)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<CHCommunityFunction>()
        }
    },
)



/*
    修改已关注的功能排特
 */
fun WebApi.Companion.updateUserCommunityFunctionAttentionList(
    sorts: Array<CHCommunityFunctionSort>? = null,
) = _updateUserCommunityFunctionAttentionList(CHUpdateUserCommunityFunctionAttentionListP(
    functionInfoList = sorts?.let { arrayOf(*it) },
))

/**
 * Sends the ordering as a PUT body and passes no parser. The public wrapper above copies the
 * caller's sorts array with arrayOf(*it), a shallow copy whose elements are shared. With sorts =
 * null the functionInfoList field is null, and the body becomes "{}".
 */
private fun WebApi.Companion._updateUserCommunityFunctionAttentionList(
    p: CHUpdateUserCommunityFunctionAttentionListP,
) = WebApi.instance.requestUnit(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.PUT,
    path = "/users/functions",
    body = JsonUtil.encodeCHUpdateUserCommunityFunctionAttentionListP(p).toString(),
)


/********* JSON Extension *********/


fun JsonUtil.Companion.decodeCHGetCommunityConfigsP(json: String?): CHGetCommunityConfigsP? {
    // Reads the same three keys that encodeCHGetCommunityConfigsP writes, through the JsonUtil
    // helpers getString and getInt. A null or empty string returns null without logging. Text that
    // is not a JSON object throws in the JSONObject constructor, and is logged and turned into
    // null.
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHGetCommunityConfigsP(
            configCode = getString(obj, "configCode"),
            page = getInt(obj, "page"),
            size = getInt(obj, "size"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Only malformed top-level JSON makes this return null. A missing or non-array
 * functionCategoryList is caught by the inner try and gives an object whose list is null. For
 * example, {"functionCategoryList":"x"} makes getJSONArray throw, and the result is
 * CHGetCommunityFunctionListQ(functionCategoryList = null).
 */
fun JsonUtil.Companion.decodeCHGetCommunityFunctionListQ(json: String?): CHGetCommunityFunctionListQ? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHGetCommunityFunctionListQ(
            functionCategoryList = try {
                val jsonArray = obj.getJSONArray("functionCategoryList")
                val list = ArrayList<CHCommunityFunctionCategory>()
                for (i in 0 until jsonArray.length()) {
                    val category = JsonUtil.decodeCHCommunityFunctionCategory(jsonArray.get(i).toString())
                    if (category != null) {
                        list.add(category)
                    }
                }
                // Copies the filtered ArrayList into a typed array, whose length counts only the
                // categories that decoded, not the length of the JSON array.
                Array(list.size) { list[it] }
            } catch (e: Exception) {
                null
            },
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Scalar fields go through the JsonUtil helpers. functionList uses its own inner try, so a
 * category with a missing or malformed functionList still decodes with that list set to null.
 * Functions inside it that fail to decode are dropped one by one.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionCategory(json: String?): CHCommunityFunctionCategory? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHCommunityFunctionCategory(
            id = getString(obj, "id"),
            name = getString(obj, "name"),
            code = getString(obj, "code"),
            functionList = try {
                val jsonArray = obj.getJSONArray("functionList")
                val list = ArrayList<CHCommunityFunction>()
                for (i in 0 until jsonArray.length()) {
                    val function = JsonUtil.decodeCHCommunityFunction(jsonArray.get(i).toString())
                    if (function != null) {
                        list.add(function)
                    }
                }
                Array(list.size) { list[it] }
            } catch (e: Exception) {
                null
            },
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * functionCode, isCustom and isAuth are read with obj.getString only when the key exists and is
 * not JSON null. A missing or null value therefore reaches the enum decoders as null, instead of
 * making getString throw and losing the whole function.
 */
fun JsonUtil.Companion.decodeCHCommunityFunction(json: String?): CHCommunityFunction? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHCommunityFunction(
            id = getString(obj, "id"),
            functionCode = decodeCHCommunityFunctionCode(if (obj.has("functionCode") && !obj.isNull("functionCode")) obj.getString("functionCode") else null),
            icon = getString(obj, "icon"),
            link = getString(obj, "link"),
            name = getString(obj, "name"),
            sort = getInt(obj, "sort"),
            isCustom = decodeGHBoolEnum(if (obj.has("isCustom") && !obj.isNull("isCustom")) obj.getString("isCustom") else null),
            categoryId = getString(obj, "categoryId"),
            tag = getString(obj, "tag"),
            isAuth = decodeGHBoolEnum(if (obj.has("isAuth") && !obj.isNull("isAuth")) obj.getString("isAuth") else null),
            desc = getString(obj, "desc"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Maps each listed constant to the string spelled the same as its name. This table and
 * decodeCHCommunityFunctionCode must list the same codes, or a value will not survive a round
 * trip. A null input falls to the else branch and gives null.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionCode(code: CHCommunityFunctionCode?) = when (code) {
    CHCommunityFunctionCode.FUN01001 -> "FUN01001"
    CHCommunityFunctionCode.FUN01002 -> "FUN01002"
    CHCommunityFunctionCode.FUN01003 -> "FUN01003"
    CHCommunityFunctionCode.FUN01004 -> "FUN01004"
    CHCommunityFunctionCode.FUN01005 -> "FUN01005"
    CHCommunityFunctionCode.FUN02001 -> "FUN02001"
    CHCommunityFunctionCode.FUN02002 -> "FUN02002"
    CHCommunityFunctionCode.FUN02003 -> "FUN02003"
    CHCommunityFunctionCode.FUN02004 -> "FUN02004"
    CHCommunityFunctionCode.FUN02005 -> "FUN02005"
    CHCommunityFunctionCode.FUN02006 -> "FUN02006"
    CHCommunityFunctionCode.FUN02007 -> "FUN02007"
    CHCommunityFunctionCode.FUN02008 -> "FUN02008"
    CHCommunityFunctionCode.FUN02009 -> "FUN02009"
    CHCommunityFunctionCode.FUN02010 -> "FUN02010"
    CHCommunityFunctionCode.FUN02011 -> "FUN02011"
    CHCommunityFunctionCode.FUN02013 -> "FUN02013"
    CHCommunityFunctionCode.FUN02014 -> "FUN02014"
    CHCommunityFunctionCode.FUN02015 -> "FUN02015"
    CHCommunityFunctionCode.FUN02016 -> "FUN02016"
    else -> null
}

/**
 * Matching is exact and case sensitive, so "fun01001", an unknown code or a null input all give
 * null rather than an exception. Any caller reading functionCode must therefore handle null.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionCode(code: String?) = try {
    when (code) {
        "FUN01001" -> CHCommunityFunctionCode.FUN01001
        "FUN01002" -> CHCommunityFunctionCode.FUN01002
        "FUN01003" -> CHCommunityFunctionCode.FUN01003
        "FUN01004" -> CHCommunityFunctionCode.FUN01004
        "FUN01005" -> CHCommunityFunctionCode.FUN01005
        "FUN02001" -> CHCommunityFunctionCode.FUN02001
        "FUN02002" -> CHCommunityFunctionCode.FUN02002
        "FUN02003" -> CHCommunityFunctionCode.FUN02003
        "FUN02004" -> CHCommunityFunctionCode.FUN02004
        "FUN02005" -> CHCommunityFunctionCode.FUN02005
        "FUN02006" -> CHCommunityFunctionCode.FUN02006
        "FUN02007" -> CHCommunityFunctionCode.FUN02007
        "FUN02008" -> CHCommunityFunctionCode.FUN02008
        "FUN02009" -> CHCommunityFunctionCode.FUN02009
        "FUN02010" -> CHCommunityFunctionCode.FUN02010
        "FUN02011" -> CHCommunityFunctionCode.FUN02011
        "FUN02013" -> CHCommunityFunctionCode.FUN02013
        "FUN02014" -> CHCommunityFunctionCode.FUN02014
        "FUN02015" -> CHCommunityFunctionCode.FUN02015
        "FUN02016" -> CHCommunityFunctionCode.FUN02016
        else -> null
    }
} catch (e: Exception) {
    null
}


/**
 * Mirrors encodeCHUpdateUserCommunityFunctionAttentionListP and reads back functionInfoList. A
 * missing or non-array list gives a null list, not a null result. Each element decodes
 * independently, and entries that fail to decode are skipped.
 */
fun JsonUtil.Companion.decodeCHUpdateUserCommunityFunctionAttentionListP(json: String?): CHUpdateUserCommunityFunctionAttentionListP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHUpdateUserCommunityFunctionAttentionListP(
            functionInfoList = try {
                val jsonArray = obj.getJSONArray("functionInfoList")
                val list = ArrayList<CHCommunityFunctionSort>()
                for (i in 0 until jsonArray.length()) {
                    val sort = JsonUtil.decodeCHCommunityFunctionSort(jsonArray.get(i).toString())
                    if (sort != null) {
                        list.add(sort)
                    }
                }
                Array(list.size) { list[it] }
            } catch (e: Exception) {
                null
            },
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Decodes one id-and-position pair, the element type of the update body. A null or empty string
 * returns null.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionSort(json: String?): CHCommunityFunctionSort? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHCommunityFunctionSort(
            communityFunctionId = getString(obj, "communityFunctionId"),
            sort = getInt(obj, "sort"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * Decodes one configuration entry from an element of the config list response. The values field is
 * read as a plain string through getString and is not parsed further here.
 */
fun JsonUtil.Companion.decodeCHCommunityConfig(json: String?): CHCommunityConfig? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(json)
        return CHCommunityConfig(
            id = getString(obj, "id"),
            communityId = getString(obj, "communityId"),
            configCode = getString(obj, "configCode"),
            name = getString(obj, "name"),
            values = getString(obj, "values"),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Objects.requireNonNull throws NullPointerException with the given message when p is null. The
 * array is handed to toJsonArray with encodeCHCommunityFunctionSort as the encoder for each
 * element. A null list leaves the key out, giving {}.
 */
fun JsonUtil.Companion.encodeCHUpdateUserCommunityFunctionAttentionListP(p: CHUpdateUserCommunityFunctionAttentionListP?): JSONObject {
    val obj = Objects.requireNonNull<CHUpdateUserCommunityFunctionAttentionListP>(p, "CHUpdateUserCommunityFunctionAttentionListP is null")

    val jsonObj = JSONObject()
    obj.functionInfoList?.let { jsonObj.put("functionInfoList", toJsonArray(it) { subModel -> JsonUtil.encodeCHCommunityFunctionSort(subModel) }) }
    return jsonObj
}

/**
 * Only non-null fields are written. For example, communityFunctionId "f1" with sort 2 gives
 * {"communityFunctionId":"f1","sort":2}, and the same entry with sort null gives
 * {"communityFunctionId":"f1"}.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionSort(sort: CHCommunityFunctionSort?): JSONObject {
    val obj = Objects.requireNonNull<CHCommunityFunctionSort>(sort, "CHCommunityFunctionSort is null")

    val jsonObj = JSONObject()
    obj.communityFunctionId?.let { jsonObj.put("communityFunctionId", it) }
    obj.sort?.let { jsonObj.put("sort", it) }
    return jsonObj
}

/**
 * The inverse of decodeCHCommunityFunctionCategory: the three scalar keys are written only when
 * non-null, and functionList is encoded element by element through encodeCHCommunityFunction. A
 * null element inside functionList would make that encoder throw.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionCategory(category: CHCommunityFunctionCategory?): JSONObject {
    val obj = Objects.requireNonNull<CHCommunityFunctionCategory>(category, "CHCommunityFunctionCategory is null")

    val jsonObj = JSONObject()
    obj.id?.let { jsonObj.put("id", it) }
    obj.name?.let { jsonObj.put("name", it) }
    obj.code?.let { jsonObj.put("code", it) }
    obj.functionList?.let { jsonObj.put("functionList", toJsonArray(it) { subModel -> JsonUtil.encodeCHCommunityFunction(subModel) }) }
    return jsonObj
}

/**
 * Encodes the top-level function list result, nesting categories and then functions. A null
 * functionCategoryList gives an empty object.
 */
fun JsonUtil.Companion.encodeCHGetCommunityFunctionListQ(q: CHGetCommunityFunctionListQ?): JSONObject {
    val obj = Objects.requireNonNull<CHGetCommunityFunctionListQ>(q, "CHGetCommunityFunctionListQ is null")

    val jsonObj = JSONObject()
    obj.functionCategoryList?.let { jsonObj.put("functionCategoryList", toJsonArray(it) { subModel -> JsonUtil.encodeCHCommunityFunctionCategory(subModel) }) }
    return jsonObj
}

/**
 * Writes the same keys that decodeCHCommunityFunction reads. functionCode goes through the string
 * table above, and the two flags go through encodeGHBoolEnum, so the flags keep the form that
 * decodeGHBoolEnum expects.
 */
fun JsonUtil.Companion.encodeCHCommunityFunction(function: CHCommunityFunction?): JSONObject {
    val obj = Objects.requireNonNull<CHCommunityFunction>(function, "CHCommunityFunction is null")

    val jsonObj = JSONObject()
    obj.id?.let { jsonObj.put("id", it) }
    // If encodeCHCommunityFunctionCode returns null for a constant missing from its table, put is
    // called with a null value, which in org.json removes the key instead of writing it.
    obj.functionCode?.let { jsonObj.put("functionCode", encodeCHCommunityFunctionCode(it)) }
    obj.icon?.let { jsonObj.put("icon", it) }
    obj.link?.let { jsonObj.put("link", it) }
    obj.name?.let { jsonObj.put("name", it) }
    obj.sort?.let { jsonObj.put("sort", it) }
    obj.isCustom?.let { jsonObj.put("isCustom", encodeGHBoolEnum(it)) }
    obj.categoryId?.let { jsonObj.put("categoryId", it) }
    obj.tag?.let { jsonObj.put("tag", it) }
    obj.isAuth?.let { jsonObj.put("isAuth", encodeGHBoolEnum(it)) }
    obj.desc?.let { jsonObj.put("desc", it) }
    return jsonObj
}

/**
 * Null parameters are left out of the body, so the server sees only the filters or paging fields
 * the caller set. decodeCHGetCommunityConfigsP reads back exactly these three keys.
 */
fun JsonUtil.Companion.encodeCHGetCommunityConfigsP(p: CHGetCommunityConfigsP?): JSONObject {
    val obj = Objects.requireNonNull<CHGetCommunityConfigsP>(p, "CHGetCommunityConfigsP is null")

    val jsonObj = JSONObject()
    obj.configCode?.let { jsonObj.put("configCode", it) }
    obj.page?.let { jsonObj.put("page", it) }
    obj.size?.let { jsonObj.put("size", it) }
    return jsonObj
}

/**
 * The inverse of decodeCHCommunityConfig: every field is optional, and a config with all fields
 * null encodes to {}.
 */
fun JsonUtil.Companion.encodeCHCommunityConfig(config: CHCommunityConfig?): JSONObject {
    val obj = Objects.requireNonNull<CHCommunityConfig>(config, "CHCommunityConfig is null")

    val jsonObj = JSONObject()
    obj.id?.let { jsonObj.put("id", it) }
    obj.communityId?.let { jsonObj.put("communityId", it) }
    obj.configCode?.let { jsonObj.put("configCode", it) }
    obj.name?.let { jsonObj.put("name", it) }
    obj.values?.let { jsonObj.put("values", it) }
    return jsonObj
}
