/*
 * Compares model values by content: isArrayEqual walks two arrays element by element through
 * isEqual, which falls back to comparing JsonUtil encodings for four model types.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object ObjectModel {

    /**
     * Two nulls are equal and a single null is not; otherwise sizes must match and each index i
     * must satisfy isEqual(array1[i], array2[i]), stopping at the first mismatch.
     */
    fun isArrayEqual(array1: Array<out Any?>?, array2: Array<out Any?>?): Boolean {

        if (array1 == null && array2 == null) {

            return true
        }

        if (array1 == null || array2 == null) {

            return false
        }

        if (array1.size != array2.size) {

            return false
        }

        var index = 0

        for (field in array1) {

            val field2 = array2[index++]

            if (!isEqual(field, field2)) {

                return false
            }
        }

        return true
    }

    /**
     * 判断两个数据模型集对象是否相等。
     * CHCommunityUserAsset、CHCommunityFunction、CHBulletin、CHCommunityFunctionCategory
     */
    fun isEqual(f1: Any?, f2: Any?): Boolean {

        // Pairs that match under == succeed at once, two nulls included.
        if (f1 == f2) {

            return true
        }

        if (f1 == null || f2 == null) {

            return false
        }

        // Same-type pairs of these four models compare by their encoded string forms, so distinct
        // instances with identical encodings count as equal.
        if (f1 is CHCommunityUserAsset && f2 is CHCommunityUserAsset) {

            return JsonUtil.encodeCHCommunityUserAsset(f1).toString() == JsonUtil.encodeCHCommunityUserAsset(f2).toString()

        } else if (f1 is CHCommunityFunction && f2 is CHCommunityFunction) {

            return JsonUtil.encodeCHCommunityFunction(f1).toString() == JsonUtil.encodeCHCommunityFunction(f2).toString()

        } else if (f1 is CHBulletin && f2 is CHBulletin) {

            return JsonUtil.encodeCHBulletin(f1).toString() == JsonUtil.encodeCHBulletin(f2).toString()

        } else if (f1 is CHCommunityFunctionCategory && f2 is CHCommunityFunctionCategory) {

            return JsonUtil.encodeCHCommunityFunctionCategory(f1).toString() == JsonUtil.encodeCHCommunityFunctionCategory(f2).toString()
        }

        // Mixed types, and any other type not already equal by ==, end here as unequal.
        return false
    }
}
