/*
 * Turns community functions into sort entries pairing each id with its array position, so index 0
 * sorts first.
 */
package unnamed

import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionSort

fun Array<CHCommunityFunction>.toFunctionSorts() = withIndex().map {
        CHCommunityFunctionSort(
            it.value.id,
            it.index
        )
    }.toTypedArray()
