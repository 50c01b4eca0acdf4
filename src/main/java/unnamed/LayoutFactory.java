/*
 * Builds a LayoutItem for a given Context and LayoutHost.
 */
package unnamed;

import android.content.Context;

public interface LayoutFactory {

    LayoutItem create(Context context, LayoutHost host);
}
