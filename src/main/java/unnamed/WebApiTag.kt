/*
 * Holds one constant tag string, "Web-Api", in a singleton.
 */
package unnamed

object WebApiTag {
    val tag: String = "Web-Api"
}
