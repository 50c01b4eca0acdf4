/*
 * Stands in for a Java class without Kotlin reflection; equality and hash use only jClass, and
 * moduleName is never stored.
 */
package unnamed

@Suppress("EqualsOrHashCode")
class ReflectionFallbackClass(
    override val jClass: Class<*>,
    moduleName: String
) : ReflectClassUtilImplLoc {

    override fun equals(other: Any?): Boolean =
        other is ReflectionFallbackClass &&
                this.jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
