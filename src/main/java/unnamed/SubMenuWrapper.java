package unnamed;

import android.view.SubMenu;

/**
 * Represents a sub-menu in the menu hierarchy.
 */
public interface SubMenuWrapper extends MenuCompat, SubMenu {
}
