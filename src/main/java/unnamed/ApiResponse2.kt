package unnamed

/**
 * A list answer of the server: the decoded items ([data]) and the paging information that came
 * with them ([listResult], a GHSaasListResult).
 */
data class ApiResponse2<out A, out B>(val data: A, val listResult: B)
