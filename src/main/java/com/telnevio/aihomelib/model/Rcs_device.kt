/*
 * Converts a family of GH model types to and from org.json objects, and wraps four RCS GET
 * endpoints plus one single-item GET in RxJava Observables. Each decodeX parses one JSON string
 * and reads its own members. It hands each nested object, as text, to another decoder, so one call
 * to decodeGHProduct builds a whole product tree down to decodeGHControlTypeRange. Each encodeX
 * walks the same tree the other way and returns a JSONObject that holds only the fields that are
 * set. The request functions encode a query object into JSON text for params and turn the reply
 * string back into models with these decoders; the public versions only gather loose arguments
 * into those query objects.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Turns the numeric text of an access mode into its enum: "1" gives Read, "2" gives Write and "3"
 * gives RW. Any other number, text that toInt rejects (such as "2.0" or " 2") and null all give
 * null, and the parse failure is caught without logging. It is the inverse of encodeGHAccessMode,
 * which writes the mode as a number; decodeGHProperty reads that member back as text before
 * calling here.
 */
fun JsonUtil.Companion.decodeGHAccessMode(json: String?): GHAccessMode? {
    if (json != null) {
        try {
            val value = json.toInt()
            if (value == 1) {
                return GHAccessMode.Read
            } else if (value == 2) {
                return GHAccessMode.Write
            } else if (value == 3) {
                return GHAccessMode.RW
            }
        } catch (e: Exception) {
            // not a numeric value
        }
    }
    // Reached for null input, for a number outside 1..3 and after a failed parse.
    return null
}

/**
 * Builds a configuration item from the JSON text of one object. The "description" and "type"
 * members are taken out as text and parsed again by decodeGHDescMessage and
 * decodeGHConfigurationItemType. A nested decoder that fails leaves only its own field null, while
 * a failure on the outer object is logged and makes the whole item null. Products use it for
 * configurationItems and services use it for parameters.
 */
fun JsonUtil.Companion.decodeGHConfigurationItem(json: String?): GHConfigurationItem? {
    try {
        // This return comes before any parsing, so input rejected here gives null without a stack
        // trace, unlike malformed JSON, which is logged below.
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val identifier = JsonUtil.getString(jsonModel, "identifier")
        // The has/isNull test turns an absent key or a JSON null into Kotlin null, and the
        // sub-decoder then returns null for it; only a present, non-null value reaches getString.
        val desc = if (jsonModel.has("description") && !jsonModel.isNull("description")) jsonModel.getString("description") else null
        val type = if (jsonModel.has("type") && !jsonModel.isNull("type")) jsonModel.getString("type") else null

        // desc and type can each be null here: the member was absent, JSON null, or failed its own
        // decode.
        return GHConfigurationItem(
            identifier = identifier,
            desc = decodeGHDescMessage(desc),
            type = decodeGHConfigurationItemType(type)
        )
    } catch (e: Exception) {
        // Any exception from parsing or reading is printed and swallowed, so callers see null and
        // never an exception.
        e.printStackTrace()
        return null
    }
}

/**
 * Reads the type, editMode and defaultValue members of a configuration item's type object. These
 * are the same three scalars GHPropertyType has, but without options or range.
 * encodeGHConfigurationItemType writes them back under the same keys.
 */
fun JsonUtil.Companion.decodeGHConfigurationItemType(json: String?): GHConfigurationItemType? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        // If JsonUtil.getInt throws for a missing or non-numeric member, the catch below makes the
        // whole type null rather than just this field.
        val type = JsonUtil.getInt(jsonModel, "type")
        val editMode = JsonUtil.getInt(jsonModel, "editMode")
        val defaultValue = JsonUtil.getString(jsonModel, "defaultValue")

        return GHConfigurationItemType(
            type = type,
            editMode = editMode,
            defaultValue = defaultValue
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * min and max are read with JsonUtil.getString and kept as strings; nothing here checks that they
 * are numeric or that min is not above max.
 */
fun JsonUtil.Companion.decodeGHControlTypeRange(json: String?): GHControlTypeRange? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val min = JsonUtil.getString(jsonModel, "min")
        val max = JsonUtil.getString(jsonModel, "max")

        return GHControlTypeRange(
            min = min,
            max = max
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Reads a key and default-message pair, used as the description of configuration items, properties
 * and services. decodeGHDescriptionItem reads the same two keys into a different type.
 */
fun JsonUtil.Companion.decodeGHDescMessage(json: String?): GHDescMessage? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val key = JsonUtil.getString(jsonModel, "key")
        val defaultMessage = JsonUtil.getString(jsonModel, "defaultMessage")

        return GHDescMessage(
            key = key,
            defaultMessage = defaultMessage
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Same keys as decodeGHDescMessage; GHPropertyTypeOption's description goes through this decoder,
 * through decodeGHPropertyTypeOption.
 */
fun JsonUtil.Companion.decodeGHDescriptionItem(json: String?): GHDescriptionItem? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val key = JsonUtil.getString(jsonModel, "key")
        val defaultMessage = JsonUtil.getString(jsonModel, "defaultMessage")

        return GHDescriptionItem(
            key = key,
            defaultMessage = defaultMessage
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of encodeGHGetLoadedDeviceTypesP: reads page, size, unpaged and name under the same keys
 * the encoder writes.
 */
fun JsonUtil.Companion.decodeGHGetLoadedDeviceTypesP(json: String?): GHGetLoadedDeviceTypesP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val page = JsonUtil.getInt(jsonModel, "page")
        val size = JsonUtil.getInt(jsonModel, "size")
        val unpaged = JsonUtil.getBoolean(jsonModel, "unpaged")
        val name = JsonUtil.getString(jsonModel, "name")

        return GHGetLoadedDeviceTypesP(
            page = page,
            size = size,
            unpaged = unpaged,
            name = name
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of encodeGHGetNewProductsBatchP; detail is the only member, because the product IDs of a
 * batch call go into the path, not the params.
 */
fun JsonUtil.Companion.decodeGHGetNewProductsBatchP(json: String?): GHGetNewProductsBatchP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val detail = JsonUtil.getBoolean(jsonModel, "detail")

        return GHGetNewProductsBatchP(detail = detail)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of encodeGHGetNewProductsP, reading productId, page, size, detail and unpaged under the
 * keys the encoder writes.
 */
fun JsonUtil.Companion.decodeGHGetNewProductsP(json: String?): GHGetNewProductsP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val productId = JsonUtil.getString(jsonModel, "productId")
        val page = JsonUtil.getInt(jsonModel, "page")
        val size = JsonUtil.getInt(jsonModel, "size")
        val detail = JsonUtil.getBoolean(jsonModel, "detail")
        val unpaged = JsonUtil.getBoolean(jsonModel, "unpaged")

        return GHGetNewProductsP(
            productId = productId,
            page = page,
            size = size,
            detail = detail,
            unpaged = unpaged
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of encodeGHGetProductCategoriesP with the three paging members page, size and unpaged.
 */
fun JsonUtil.Companion.decodeGHGetProductCategoriesP(json: String?): GHGetProductCategoriesP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val page = JsonUtil.getInt(jsonModel, "page")
        val size = JsonUtil.getInt(jsonModel, "size")
        val unpaged = JsonUtil.getBoolean(jsonModel, "unpaged")

        return GHGetProductCategoriesP(
            page = page,
            size = size,
            unpaged = unpaged
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Builds a loaded device type from one JSON object. Each array member is decoded in its own try,
 * so a bad or missing array leaves just that field null, while the scalars and the other arrays
 * still come through. Image and region entries are kept as text, and property entries go through
 * decodeGHProperty. getLoadedDeviceType uses this for a single reply, and _getLoadedDeviceTypes
 * uses it for each list element.
 */
fun JsonUtil.Companion.decodeGHLoadedDeviceType(json: String?): GHLoadedDeviceType? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val loadedDeviceTypeId = JsonUtil.getString(jsonModel, "loadedDeviceTypeId")
        val name = JsonUtil.getString(jsonModel, "name")
        val detailPage = JsonUtil.getString(jsonModel, "detailPage")
        // a missing or malformed array gives null; entries that fail to decode are skipped
        val solidImages = try {
            val jsonArray = jsonModel.getJSONArray("solidImages")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                // String lists keep every entry as its toString text and skip none, so a number
                // element lands as its digits and a JSON null element as the string "null".
                list.add(jsonArray.get(i).toString())
            }
            // Copies the list into a fixed-size array; an empty JSON array gives an empty Kotlin
            // array, not null.
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val lineImages = try {
            val jsonArray = jsonModel.getJSONArray("lineImages")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val properties = try {
            val jsonArray = jsonModel.getJSONArray("properties")
            val list = ArrayList<GHProperty>()
            for (i in 0 until jsonArray.length()) {
                // Because failed elements are dropped, positions need not line up with the JSON: a
                // three-element array whose second entry fails gives two properties, and the third
                // source entry ends up at index 1.
                val item = decodeGHProperty(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val regionIdentifiers = try {
            val jsonArray = jsonModel.getJSONArray("regionIdentifiers")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }

        return GHLoadedDeviceType(
            loadedDeviceTypeId = loadedDeviceTypeId,
            name = name,
            detailPage = detailPage,
            solidImages = solidImages,
            lineImages = lineImages,
            properties = properties,
            regionIdentifiers = regionIdentifiers
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Builds a product. It has seven scalar members (name, productId, diver, protocol, childrenCount,
 * userVisible, iconDownloadUrl), a product type, six string arrays and three arrays of nested
 * objects: configuration items, properties and services. Each array is decoded in its own try, so
 * one malformed array leaves only that field null. The JSON key "protocol" fills the field
 * protocol_.
 */
fun JsonUtil.Companion.decodeGHProduct(json: String?): GHProduct? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val name = JsonUtil.getString(jsonModel, "name")
        val productId = JsonUtil.getString(jsonModel, "productId")
        val diver = JsonUtil.getString(jsonModel, "diver")
        val protocol = JsonUtil.getInt(jsonModel, "protocol")
        // The type is kept as text here and turned into an enum by decodeGHProductType, which
        // accepts only "1", "2" or "3".
        val type = if (jsonModel.has("type") && !jsonModel.isNull("type")) jsonModel.getString("type") else null
        // a missing or malformed array gives null; entries that fail to decode are skipped
        val children = try {
            val jsonArray = jsonModel.getJSONArray("children")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val childrenCount = JsonUtil.getInt(jsonModel, "childrenCount")
        val userVisible = JsonUtil.getBoolean(jsonModel, "userVisible")
        val imageTypeIds = try {
            val jsonArray = jsonModel.getJSONArray("imageTypeIds")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val deviceIds = try {
            val jsonArray = jsonModel.getJSONArray("deviceIds")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        // metadata is read as a string array like the others, so an entry that is a JSON object is
        // stored as its JSON text and not parsed.
        val metadata = try {
            val jsonArray = jsonModel.getJSONArray("metadata")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val configurationItems = try {
            val jsonArray = jsonModel.getJSONArray("configurationItems")
            val list = ArrayList<GHConfigurationItem>()
            for (i in 0 until jsonArray.length()) {
                // The same decoder that decodeGHService uses for parameters, so a configuration
                // item has one shape wherever it appears.
                val item = decodeGHConfigurationItem(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val properties = try {
            val jsonArray = jsonModel.getJSONArray("properties")
            val list = ArrayList<GHProperty>()
            for (i in 0 until jsonArray.length()) {
                val item = decodeGHProperty(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val services = try {
            val jsonArray = jsonModel.getJSONArray("services")
            val list = ArrayList<GHService>()
            for (i in 0 until jsonArray.length()) {
                // Services bring their own nested parameters, so each product element can run the
                // configuration-item decoder at two depths.
                val item = decodeGHService(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val regionIdentifiers = try {
            val jsonArray = jsonModel.getJSONArray("regionIdentifiers")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val loadedDeviceTypeIds = try {
            val jsonArray = jsonModel.getJSONArray("loadedDeviceTypeIds")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        val iconDownloadUrl = JsonUtil.getString(jsonModel, "iconDownloadUrl")

        // protocol_ takes the value read from "protocol", and encodeGHProduct writes it back under
        // that key, so the key name round-trips even though the field name differs.
        return GHProduct(
            name = name,
            productId = productId,
            diver = diver,
            protocol_ = protocol,
            type = decodeGHProductType(type),
            children = children,
            childrenCount = childrenCount,
            userVisible = userVisible,
            imageTypeIds = imageTypeIds,
            deviceIds = deviceIds,
            metadata = metadata,
            configurationItems = configurationItems,
            properties = properties,
            services = services,
            regionIdentifiers = regionIdentifiers,
            loadedDeviceTypeIds = loadedDeviceTypeIds,
            iconDownloadUrl = iconDownloadUrl
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Reads the id, name and creator of one category; each element of the getProductCategories reply
 * goes through here.
 */
fun JsonUtil.Companion.decodeGHProductCategory(json: String?): GHProductCategory? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val id = JsonUtil.getString(jsonModel, "id")
        val name = JsonUtil.getString(jsonModel, "name")
        val creator = JsonUtil.getString(jsonModel, "creator")

        return GHProductCategory(
            id = id,
            name = name,
            creator = creator
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Wraps a products array in a result object. A missing or malformed products array still gives a
 * GHProductResult with products null, not null for the whole result.
 */
fun JsonUtil.Companion.decodeGHProductResult(json: String?): GHProductResult? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        // a missing or malformed array gives null; entries that fail to decode are skipped
        val products = try {
            val jsonArray = jsonModel.getJSONArray("products")
            val list = ArrayList<GHProduct>()
            for (i in 0 until jsonArray.length()) {
                val item = decodeGHProduct(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            // Only products that decoded are in this array, so its length can be less than the
            // JSON array's.
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }

        return GHProductResult(products = products)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Maps the numeric text of a product type: "1" gives Parent, "2" Child and "3" Third. Other
 * numbers, non-numeric text and null give null without logging. It mirrors encodeGHProductType.
 */
fun JsonUtil.Companion.decodeGHProductType(json: String?): GHProductType? {
    if (json != null) {
        try {
            val value = json.toInt()
            if (value == 1) {
                return GHProductType.Parent
            } else if (value == 2) {
                return GHProductType.Child
            } else if (value == 3) {
                return GHProductType.Third
            }
        } catch (e: Exception) {
            // not a numeric value
        }
    }
    return null
}

/**
 * Builds a property from one object. description and type are parsed as nested objects by
 * decodeGHDescMessage and decodeGHPropertyType, while accessMode is a number decoded from its text
 * by decodeGHAccessMode. Each of the three can come out null on its own without failing the
 * property.
 */
fun JsonUtil.Companion.decodeGHProperty(json: String?): GHProperty? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val identifier = JsonUtil.getString(jsonModel, "identifier")
        val desc = if (jsonModel.has("description") && !jsonModel.isNull("description")) jsonModel.getString("description") else null
        val type = if (jsonModel.has("type") && !jsonModel.isNull("type")) jsonModel.getString("type") else null
        // accessMode uses the same has/isNull guard, so a missing mode and an unrecognised number
        // both end as a null accessMode.
        val accessMode = if (jsonModel.has("accessMode") && !jsonModel.isNull("accessMode")) jsonModel.getString("accessMode") else null

        return GHProperty(
            identifier = identifier,
            desc = decodeGHDescMessage(desc),
            type = decodeGHPropertyType(type),
            accessMode = decodeGHAccessMode(accessMode)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Reads the same three scalars as decodeGHConfigurationItemType. It also reads an options array,
 * with each element going through decodeGHPropertyTypeOption, and a range object going through
 * decodeGHControlTypeRange. A bad options array gives null options and a bad range gives a null
 * range; neither stops the rest of the type from decoding.
 */
fun JsonUtil.Companion.decodeGHPropertyType(json: String?): GHPropertyType? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val type = JsonUtil.getInt(jsonModel, "type")
        val editMode = JsonUtil.getInt(jsonModel, "editMode")
        val defaultValue = JsonUtil.getString(jsonModel, "defaultValue")
        // a missing or malformed array gives null; entries that fail to decode are skipped
        val options = try {
            val jsonArray = jsonModel.getJSONArray("options")
            val list = ArrayList<GHPropertyTypeOption>()
            for (i in 0 until jsonArray.length()) {
                val item = decodeGHPropertyTypeOption(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            Array(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }
        // range is taken as text and parsed again as an object, so a range given in any form
        // decodeGHControlTypeRange can't parse becomes null here.
        val range = if (jsonModel.has("range") && !jsonModel.isNull("range")) jsonModel.getString("range") else null

        return GHPropertyType(
            type = type,
            editMode = editMode,
            defaultValue = defaultValue,
            options = options,
            range = decodeGHControlTypeRange(range)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Reads one option's value and its description. This description is a GHDescriptionItem, not the
 * GHDescMessage used by every other description in this model.
 */
fun JsonUtil.Companion.decodeGHPropertyTypeOption(json: String?): GHPropertyTypeOption? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val value = JsonUtil.getString(jsonModel, "value")
        val desc = if (jsonModel.has("description") && !jsonModel.isNull("description")) jsonModel.getString("description") else null

        return GHPropertyTypeOption(
            value = value,
            desc = decodeGHDescriptionItem(desc)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Builds a service from an identifier, a description and a parameters array whose elements are
 * decoded as configuration items.
 */
fun JsonUtil.Companion.decodeGHService(json: String?): GHService? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jsonModel = JSONObject(json)

        val identifier = JsonUtil.getString(jsonModel, "identifier")
        val desc = if (jsonModel.has("description") && !jsonModel.isNull("description")) jsonModel.getString("description") else null
        // a missing or malformed array gives null; entries that fail to decode are skipped
        val parameters = try {
            val jsonArray = jsonModel.getJSONArray("parameters")
            val list = ArrayList<GHConfigurationItem>()
            for (i in 0 until jsonArray.length()) {
                val item = decodeGHConfigurationItem(jsonArray.get(i).toString())
                if (item != null) {
                    list.add(item)
                }
            }
            // The element type is declared nullable here, unlike the other object arrays, but only
            // non-null items were added to the list, so no slot is null.
            Array<GHConfigurationItem?>(list.size) { list[it] }
        } catch (e: Exception) {
            null
        }

        return GHService(
            identifier = identifier,
            desc = decodeGHDescMessage(desc),
            parameters = parameters
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of decodeGHAccessMode: Read gives 1, Write 2, RW 3, and a null argument gives null. It
 * returns a bare Int, and encodeGHProperty stores that number directly under accessMode.
 */
fun JsonUtil.Companion.encodeGHAccessMode(model: GHAccessMode?): Int? {
    return when (model) {
        GHAccessMode.Read -> 1
        GHAccessMode.Write -> 2
        GHAccessMode.RW -> 3
        else -> null
    }
}

/**
 * Builds a JSONObject from a configuration item, with description and type nested as JSON objects.
 * A null model throws a NullPointerException with the given message through
 * Objects.requireNonNull, whereas the decoders return null. Fields that are null are left out of
 * the object.
 */
fun JsonUtil.Companion.encodeGHConfigurationItem(model: GHConfigurationItem?): JSONObject {
    val jsonModel = JSONObject()
    // This local shadows the nullable parameter with a non-null type, so the lines below need no
    // null checks on model.
    val model: GHConfigurationItem = Objects.requireNonNull<GHConfigurationItem>(model, "GHConfigurationItem is null")

    model.identifier?.run { jsonModel.put("identifier", this) }
    // description is written as a nested object, which decodeGHConfigurationItem reads back as
    // text and parses again; when desc is null the key is omitted and the decoder's has test gives
    // null again, so unset stays unset.
    model.desc?.run { jsonModel.put("description", encodeGHDescMessage(this)) }
    model.type?.run { jsonModel.put("type", encodeGHConfigurationItemType(this)) }

    return jsonModel
}

/**
 * Writes type, editMode and defaultValue, passing the two numeric ones through toInt before put;
 * the decoder reads them back with JsonUtil.getInt under the same keys.
 */
fun JsonUtil.Companion.encodeGHConfigurationItemType(model: GHConfigurationItemType?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHConfigurationItemType = Objects.requireNonNull<GHConfigurationItemType>(model, "GHConfigurationItemType is null")

    model.type?.run { jsonModel.put("type", this.toInt()) }
    model.editMode?.run { jsonModel.put("editMode", this.toInt()) }
    model.defaultValue?.run { jsonModel.put("defaultValue", this) }

    return jsonModel
}

/**
 * Writes min and max as given, with no ordering or numeric check, matching the string form the
 * decoder keeps.
 */
fun JsonUtil.Companion.encodeGHControlTypeRange(model: GHControlTypeRange?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHControlTypeRange = Objects.requireNonNull<GHControlTypeRange>(model, "GHControlTypeRange is null")

    model.min?.run { jsonModel.put("min", this) }
    model.max?.run { jsonModel.put("max", this) }

    return jsonModel
}

/**
 * Writes key and defaultMessage; encodeGHDescriptionItem writes the same two keys for the option
 * description type.
 */
fun JsonUtil.Companion.encodeGHDescMessage(model: GHDescMessage?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHDescMessage = Objects.requireNonNull<GHDescMessage>(model, "GHDescMessage is null")

    model.key?.run { jsonModel.put("key", this) }
    model.defaultMessage?.run { jsonModel.put("defaultMessage", this) }

    return jsonModel
}

fun JsonUtil.Companion.encodeGHDescriptionItem(model: GHDescriptionItem?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHDescriptionItem = Objects.requireNonNull<GHDescriptionItem>(model, "GHDescriptionItem is null")

    model.key?.run { jsonModel.put("key", this) }
    model.defaultMessage?.run { jsonModel.put("defaultMessage", this) }

    return jsonModel
}

/**
 * Turns the query of getLoadedDeviceTypes into JSON. Arguments the caller left null are absent, so
 * getLoadedDeviceTypes(name = "x") gives an object holding only name.
 */
fun JsonUtil.Companion.encodeGHGetLoadedDeviceTypesP(model: GHGetLoadedDeviceTypesP?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHGetLoadedDeviceTypesP = Objects.requireNonNull<GHGetLoadedDeviceTypesP>(model, "GHGetLoadedDeviceTypesP is null")

    model.page?.run { jsonModel.put("page", this.toInt()) }
    model.size?.run { jsonModel.put("size", this.toInt()) }
    model.unpaged?.run { jsonModel.put("unpaged", this) }
    model.name?.run { jsonModel.put("name", this) }

    return jsonModel
}

/**
 * Only detail is written; with detail null the result is an empty object, whose text "{}" becomes
 * the params of the batch call.
 */
fun JsonUtil.Companion.encodeGHGetNewProductsBatchP(model: GHGetNewProductsBatchP?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHGetNewProductsBatchP = Objects.requireNonNull<GHGetNewProductsBatchP>(model, "GHGetNewProductsBatchP is null")

    model.detail?.run { jsonModel.put("detail", this) }

    return jsonModel
}

/**
 * For example, getNewProducts(page = 0, size = 20) gives an object with page 0 and size 20 and no
 * productId, detail or unpaged keys.
 */
fun JsonUtil.Companion.encodeGHGetNewProductsP(model: GHGetNewProductsP?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHGetNewProductsP = Objects.requireNonNull<GHGetNewProductsP>(model, "GHGetNewProductsP is null")

    model.productId?.run { jsonModel.put("productId", this) }
    model.page?.run { jsonModel.put("page", this.toInt()) }
    model.size?.run { jsonModel.put("size", this.toInt()) }
    model.detail?.run { jsonModel.put("detail", this) }
    model.unpaged?.run { jsonModel.put("unpaged", this) }

    return jsonModel
}

/**
 * Paging only; with all three arguments null the object is empty.
 */
fun JsonUtil.Companion.encodeGHGetProductCategoriesP(model: GHGetProductCategoriesP?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHGetProductCategoriesP = Objects.requireNonNull<GHGetProductCategoriesP>(model, "GHGetProductCategoriesP is null")

    model.page?.run { jsonModel.put("page", this.toInt()) }
    model.size?.run { jsonModel.put("size", this.toInt()) }
    model.unpaged?.run { jsonModel.put("unpaged", this) }

    return jsonModel
}

/**
 * Inverse of decodeGHLoadedDeviceType. String arrays go through JsonUtil.toJsonArray with an
 * identity mapping and properties through encodeGHProperty, while null arrays are left out.
 */
fun JsonUtil.Companion.encodeGHLoadedDeviceType(model: GHLoadedDeviceType?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHLoadedDeviceType = Objects.requireNonNull<GHLoadedDeviceType>(model, "GHLoadedDeviceType is null")

    model.loadedDeviceTypeId?.run { jsonModel.put("loadedDeviceTypeId", this) }
    model.name?.run { jsonModel.put("name", this) }
    model.detailPage?.run { jsonModel.put("detailPage", this) }
    model.solidImages?.run { jsonModel.put("solidImages", JsonUtil.toJsonArray(this) { it }) }
    model.lineImages?.run { jsonModel.put("lineImages", JsonUtil.toJsonArray(this) { it }) }
    model.properties?.run { jsonModel.put("properties", JsonUtil.toJsonArray(this) { encodeGHProperty(it) }) }
    model.regionIdentifiers?.run { jsonModel.put("regionIdentifiers", JsonUtil.toJsonArray(this) { it }) }

    return jsonModel
}

/**
 * Inverse of decodeGHProduct, writing the same keys. The field protocol_ goes under "protocol",
 * and the product type goes in as the number from encodeGHProductType. Nested configuration items,
 * properties and services are each encoded by their own encoder.
 */
fun JsonUtil.Companion.encodeGHProduct(model: GHProduct?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHProduct = Objects.requireNonNull<GHProduct>(model, "GHProduct is null")

    model.name?.run { jsonModel.put("name", this) }
    model.productId?.run { jsonModel.put("productId", this) }
    model.diver?.run { jsonModel.put("diver", this) }
    model.protocol_?.run { jsonModel.put("protocol", this.toInt()) }
    model.type?.run { jsonModel.put("type", encodeGHProductType(this)) }
    model.children?.run { jsonModel.put("children", JsonUtil.toJsonArray(this) { it }) }
    model.childrenCount?.run { jsonModel.put("childrenCount", this.toInt()) }
    model.userVisible?.run { jsonModel.put("userVisible", this) }
    model.imageTypeIds?.run { jsonModel.put("imageTypeIds", JsonUtil.toJsonArray(this) { it }) }
    model.deviceIds?.run { jsonModel.put("deviceIds", JsonUtil.toJsonArray(this) { it }) }
    model.metadata?.run { jsonModel.put("metadata", JsonUtil.toJsonArray(this) { it }) }
    model.configurationItems?.run {
        jsonModel.put(
            "configurationItems",
            JsonUtil.toJsonArray(this) { encodeGHConfigurationItem(it) })
    }
    model.properties?.run { jsonModel.put("properties", JsonUtil.toJsonArray(this) { encodeGHProperty(it) }) }
    model.services?.run { jsonModel.put("services", JsonUtil.toJsonArray(this) { encodeGHService(it) }) }
    model.regionIdentifiers?.run { jsonModel.put("regionIdentifiers", JsonUtil.toJsonArray(this) { it }) }
    model.loadedDeviceTypeIds?.run {
        jsonModel.put(
            "loadedDeviceTypeIds",
            JsonUtil.toJsonArray(this) { it })
    }
    model.iconDownloadUrl?.run { jsonModel.put("iconDownloadUrl", this) }

    return jsonModel
}

/**
 * Writes id, name and creator, the three members decodeGHProductCategory reads.
 */
fun JsonUtil.Companion.encodeGHProductCategory(model: GHProductCategory?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHProductCategory = Objects.requireNonNull<GHProductCategory>(model, "GHProductCategory is null")

    model.id?.run { jsonModel.put("id", this) }
    model.name?.run { jsonModel.put("name", this) }
    model.creator?.run { jsonModel.put("creator", this) }

    return jsonModel
}

/**
 * Writes the products array through encodeGHProduct; a null products field leaves the object
 * empty.
 */
fun JsonUtil.Companion.encodeGHProductResult(model: GHProductResult?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHProductResult = Objects.requireNonNull<GHProductResult>(model, "GHProductResult is null")

    model.products?.run { jsonModel.put("products", JsonUtil.toJsonArray(this) { encodeGHProduct(it) }) }

    return jsonModel
}

/**
 * Inverse of decodeGHProductType: Parent gives 1, Child 2, Third 3, and a null argument gives
 * null.
 */
fun JsonUtil.Companion.encodeGHProductType(model: GHProductType?): Int? {
    return when (model) {
        GHProductType.Parent -> 1
        GHProductType.Child -> 2
        GHProductType.Third -> 3
        else -> null
    }
}

/**
 * Writes a property. description and type become nested objects while accessMode becomes a bare
 * number, matching how decodeGHProperty reads each one back.
 */
fun JsonUtil.Companion.encodeGHProperty(model: GHProperty?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHProperty = Objects.requireNonNull<GHProperty>(model, "GHProperty is null")

    model.identifier?.run { jsonModel.put("identifier", this) }
    model.desc?.run { jsonModel.put("description", encodeGHDescMessage(this)) }
    model.type?.run { jsonModel.put("type", encodeGHPropertyType(this)) }
    // Should encodeGHAccessMode give null, org.json's put with a null value removes the key
    // instead of writing JSON null.
    model.accessMode?.run { jsonModel.put("accessMode", encodeGHAccessMode(this)) }

    return jsonModel
}

/**
 * Adds options, each through encodeGHPropertyTypeOption, and range as a nested object to the three
 * scalars that encodeGHConfigurationItemType also writes.
 */
fun JsonUtil.Companion.encodeGHPropertyType(model: GHPropertyType?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHPropertyType = Objects.requireNonNull<GHPropertyType>(model, "GHPropertyType is null")

    model.type?.run { jsonModel.put("type", this.toInt()) }
    model.editMode?.run { jsonModel.put("editMode", this.toInt()) }
    model.defaultValue?.run { jsonModel.put("defaultValue", this) }
    model.options?.run {
        jsonModel.put(
            "options",
            JsonUtil.toJsonArray(this) { encodeGHPropertyTypeOption(it) })
    }
    model.range?.run { jsonModel.put("range", encodeGHControlTypeRange(this)) }

    return jsonModel
}

/**
 * The option description is encoded with encodeGHDescriptionItem, matching
 * decodeGHPropertyTypeOption.
 */
fun JsonUtil.Companion.encodeGHPropertyTypeOption(model: GHPropertyTypeOption?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHPropertyTypeOption = Objects.requireNonNull<GHPropertyTypeOption>(model, "GHPropertyTypeOption is null")

    model.value?.run { jsonModel.put("value", this) }
    model.desc?.run { jsonModel.put("description", encodeGHDescriptionItem(this)) }

    return jsonModel
}

/**
 * Parameters are encoded as configuration items, mirroring decodeGHService.
 */
fun JsonUtil.Companion.encodeGHService(model: GHService?): JSONObject {
    val jsonModel = JSONObject()
    val model: GHService = Objects.requireNonNull<GHService>(model, "GHService is null")

    model.identifier?.run { jsonModel.put("identifier", this) }
    model.desc?.run { jsonModel.put("description", encodeGHDescMessage(this)) }
    model.parameters?.run {
        jsonModel.put(
            "parameters",
            JsonUtil.toJsonArray(this) { encodeGHConfigurationItem(it) })
    }

    return jsonModel
}

/**
 * Shared body of getLoadedDeviceTypes. It encodes the query, sends its JSON text as params of a
 * GET to /api/v1/loadedDeviceTypes on the RCS service, and supplies a decode lambda that turns the
 * string it is given into an array of device types. The Observable and its ApiResponse2 come from
 * RCSApi.request; this function only provides the path, params, decode and isList.
 */
private fun RCSApi.Companion._getLoadedDeviceTypes(query: GHGetLoadedDeviceTypesP): Observable<ApiResponse2<Array<GHLoadedDeviceType?>?, GHRCSListResult>> {
    val params = JsonUtil.encodeGHGetLoadedDeviceTypesP(query)
    return RCSApi.requireInstance().request(
        serviceType = ServiceType.RCS,
        method = HttpMethod.GET,
        path = "/api/v1/loadedDeviceTypes",
        params = params.toString(),
        decode = { subStr ->
            // entries that fail to decode are skipped; a malformed list gives an empty array
            try {
                // A bad reply and a truly empty list look the same to subscribers, since both give
                // an empty array; getLoadedDeviceType's single-object decode gives null instead.
                val jsonArray = JSONArray(subStr)
                val list = ArrayList<GHLoadedDeviceType>()
                for (i in 0 until jsonArray.length()) {
                    // Each element goes back to JSON text for decodeGHLoadedDeviceType, which
                    // parses it a second time.
                    val item = JsonUtil.decodeGHLoadedDeviceType(jsonArray.get(i).toString())
                    if (item != null) {
                        list.add(item)
                    }
                }
                list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHLoadedDeviceType>()
            }
        },
        isList = true)
}

/**
 * Same shape as _getLoadedDeviceTypes, for /api/v1/products and with decodeGHProduct for each
 * element. Each element can also run the configuration-item, property and service decoders, so one
 * list reply drives most of the decoders above.
 */
private fun RCSApi.Companion._getNewProducts(query: GHGetNewProductsP): Observable<ApiResponse2<Array<GHProduct?>?, GHRCSListResult>> {
    val params = JsonUtil.encodeGHGetNewProductsP(query)
    return RCSApi.requireInstance().request(
        serviceType = ServiceType.RCS,
        method = HttpMethod.GET,
        path = "/api/v1/products",
        params = params.toString(),
        decode = { subStr ->
            // entries that fail to decode are skipped; a malformed list gives an empty array
            try {
                val jsonArray = JSONArray(subStr)
                val list = ArrayList<GHProduct>()
                for (i in 0 until jsonArray.length()) {
                    val item = JsonUtil.decodeGHProduct(jsonArray.get(i).toString())
                    if (item != null) {
                        list.add(item)
                    }
                }
                list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHProduct>()
            }
        },
        isList = true)
}

/**
 * Unlike the other list calls, this returns the bare array with no GHRCSListResult, and it doesn't
 * pass isList.
 */
private fun RCSApi.Companion._getNewProductsBatch(query: GHGetNewProductsBatchP, productIds: String): Observable<Array<GHProduct?>?> {
    // Only detail travels in params; productIds is put into the path below.
    val params = JsonUtil.encodeGHGetNewProductsBatchP(query)
    // String.format places productIds into the path as it stands, so "p1" gives
    // /api/v1/products/p1:batchGet.
    return RCSApi.requireInstance().request(
        serviceType = ServiceType.RCS,
        method = HttpMethod.GET,
        path = String.format(
            "/api/v1/products/%s:batchGet", productIds),
        params = params.toString(),
        decode = { subStr ->
            // entries that fail to decode are skipped; a malformed list gives an empty array
            try {
                val jsonArray = JSONArray(subStr)
                val list = ArrayList<GHProduct>()
                for (i in 0 until jsonArray.length()) {
                    // Uses the same product decoder as _getNewProducts, so batch and paged results
                    // hold the same product shape.
                    val item = JsonUtil.decodeGHProduct(jsonArray.get(i).toString())
                    if (item != null) {
                        list.add(item)
                    }
                }
                list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHProduct>()
            }
        })
}

/**
 * Same shape as the other list calls, for /api/v1/productCategories, with decodeGHProductCategory
 * for each element.
 */
private fun RCSApi.Companion._getProductCategories(query: GHGetProductCategoriesP): Observable<ApiResponse2<Array<GHProductCategory?>?, GHRCSListResult>> {
    val params = JsonUtil.encodeGHGetProductCategoriesP(query)
    return RCSApi.requireInstance().request(
        serviceType = ServiceType.RCS,
        method = HttpMethod.GET,
        path = "/api/v1/productCategories",
        params = params.toString(),
        decode = { subStr ->
            // entries that fail to decode are skipped; a malformed list gives an empty array
            try {
                val jsonArray = JSONArray(subStr)
                val list = ArrayList<GHProductCategory>()
                for (i in 0 until jsonArray.length()) {
                    val item = JsonUtil.decodeGHProductCategory(jsonArray.get(i).toString())
                    if (item != null) {
                        list.add(item)
                    }
                }
                list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHProductCategory>()
            }
        },
        isList = true)
}

/**
 * function: getLoadedDeviceType
 *
 * Path: /api/v1/loadedDeviceTypes/{loadedDeviceTypeId}
 *
 * Method: GET
 *
 * ResponseTypes: GHLoadedDeviceType
 */
fun RCSApi.Companion.getLoadedDeviceType(loadedDeviceTypeId: String): Observable<GHLoadedDeviceType?> {
    // No params are sent, and the ID goes into the path, so "t1" gives
    // /api/v1/loadedDeviceTypes/t1. The decode lambda passes its string to
    // decodeGHLoadedDeviceType, so a reply that won't parse yields null rather than an error, and
    // no isList flag is passed.
    return RCSApi.requireInstance().request(
        serviceType = ServiceType.RCS,
        method = HttpMethod.GET,
        path = String.format(
            "/api/v1/loadedDeviceTypes/%s", loadedDeviceTypeId),
        decode = { subStr ->
            JsonUtil.decodeGHLoadedDeviceType(subStr)
        })
}

/**
 * function: getLoadedDeviceTypes
 *
 * Path: /api/v1/loadedDeviceTypes
 *
 * Method: GET
 *
 * ResponseTypes: GHLoadedDeviceType[], GHRCSListResult
 *
 * @param page 页数
 * @param size 大小
 * @param unpaged 不分页
 * @param name 名称
 */
fun RCSApi.Companion.getLoadedDeviceTypes(
    page: Int? = null,
    size: Int? = null,
    unpaged: Boolean? = null,
    name: String? = null
): Observable<ApiResponse2<Array<GHLoadedDeviceType?>?, GHRCSListResult>> {
    // Every argument defaults to null and the encoder drops null fields, so a call with no
    // arguments sends the params "{}".
    val query = GHGetLoadedDeviceTypesP(
        page = page,
        size = size,
        unpaged = unpaged,
        name = name
    )
    return _getLoadedDeviceTypes(query)
}

/**
 * function: getNewProducts
 *
 * Path: /api/v1/products
 *
 * Method: GET
 *
 * ResponseTypes: GHProduct[], GHRCSListResult
 *
 * @param productId 产品ID
 * @param page 页数
 * @param size 大小
 * @param detail 细节
 * @param unpaged 不分页
 */
fun RCSApi.Companion.getNewProducts(
    productId: String? = null,
    page: Int? = null,
    size: Int? = null,
    detail: Boolean? = null,
    unpaged: Boolean? = null
): Observable<ApiResponse2<Array<GHProduct?>?, GHRCSListResult>> {
    // Each argument is copied into the query unchanged; only non-null ones reach the params JSON.
    val query = GHGetNewProductsP(
        productId = productId,
        page = page,
        size = size,
        detail = detail,
        unpaged = unpaged
    )
    return _getNewProducts(query)
}

/**
 * function: getNewProductsBatch
 *
 * Path: /api/v1/products/${productIds}:batchGet
 *
 * Method: GET
 *
 * ResponseTypes: GHProduct[]
 *
 * @param detail 细节
 * @param productIds 产品ID
 */
fun RCSApi.Companion.getNewProductsBatch(detail: Boolean? = null, productIds: String): Observable<Array<GHProduct?>?> {
    // detail comes first and is optional while productIds is required, so a call with a single
    // positional argument does not compile; name the argument, as in
    // getNewProductsBatch(productIds = "p1").
    val query = GHGetNewProductsBatchP(detail = detail)
    return _getNewProductsBatch(query, productIds)
}

/**
 * function: getProductCategories
 *
 * Path: /api/v1/productCategories
 *
 * Method: GET
 *
 * ResponseTypes: GHProductCategory[], GHRCSListResult
 *
 * @param page 页数
 * @param size 大小
 * @param unpaged 不分页
 */
fun RCSApi.Companion.getProductCategories(
    page: Int? = null,
    size: Int? = null,
    unpaged: Boolean? = null
): Observable<ApiResponse2<Array<GHProductCategory?>?, GHRCSListResult>> {
    // Same pattern as the other public list calls: loose arguments into a query object, then the
    // private request function.
    val query = GHGetProductCategoriesP(
        page = page,
        size = size,
        unpaged = unpaged
    )
    return _getProductCategories(query)
}
