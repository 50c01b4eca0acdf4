/*
 * A Producer that also maps an int index to another int index.
 */
package unnamed;

public interface IndexedProducer<T> extends Producer<T> {

    int mapIndex(int index);
    
}
