/*
 * A Worker whose count reports its fixed index and whose execute does nothing.
 */
package unnamed

class IndexHolder(@JvmField val index: Int) : Worker {
    override val count: Int
        get() = index
    override fun execute() {

    }
}
