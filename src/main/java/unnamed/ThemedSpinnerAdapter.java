package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

/**
 * Extended <code>SpinnerAdapter</code> that supports setting a theme to use when creating
 * drop-down views.
 *
 */
public interface ThemedSpinnerAdapter extends SpinnerAdapter {
    /**
     * The theme applies to drop-down views. getDropDownViewTheme returns the one in use.
     */
    void setDropDownViewTheme(Resources.Theme theme);

    Resources.Theme getDropDownViewTheme();
}
