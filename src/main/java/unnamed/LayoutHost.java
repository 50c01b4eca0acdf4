/*
 * Exposes a ViewGroup and a visibility setter that returns the host for chaining.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutHost {

    ViewGroup getLayout();

    LayoutHost setVisible(boolean visible);
}
