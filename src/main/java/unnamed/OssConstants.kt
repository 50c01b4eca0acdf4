package unnamed

object OssConstants {
    /** The oss service name. */
    const val serviceName = "OssService"
}
