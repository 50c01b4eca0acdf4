// Stand-in for GalleryFinal 1.4.8.x (cn.finalteam:galleryfinal, JCenter only): the picker's colours.
// The app sets five colours; which setters its shrunk calls meant is not recoverable, so the library's colour
// setters are all here.
package cn.finalteam.galleryfinal;

/**
 * This stub keeps the colours but has no getters, so nothing can read them; GalleryFinal's
 * ThemeConfig has a getter for each colour, such as getTitleBarBgColor.
 */
public class ThemeConfig {

    private final int titleBarTextColor;
    private final int titleBarBgColor;
    private final int titleBarIconColor;
    private final int checkNornalColor;
    private final int checkSelectedColor;
    private final int fabNornalColor;
    private final int fabPressedColor;
    private final int cropControlColor;

    private ThemeConfig(Builder builder) {
        this.titleBarTextColor = builder.titleBarTextColor;
        this.titleBarBgColor = builder.titleBarBgColor;
        this.titleBarIconColor = builder.titleBarIconColor;
        this.checkNornalColor = builder.checkNornalColor;
        this.checkSelectedColor = builder.checkSelectedColor;
        this.fabNornalColor = builder.fabNornalColor;
        this.fabPressedColor = builder.fabPressedColor;
        this.cropControlColor = builder.cropControlColor;
    }

    public static class Builder {
        private int titleBarTextColor = 0xFFFFFFFF;
        private int titleBarBgColor = 0xFF3F51B5;
        private int titleBarIconColor = 0xFFFFFFFF;
        private int checkNornalColor = 0xFFD2D2D7;
        private int checkSelectedColor = 0xFF3F51B5;
        private int fabNornalColor = 0xFF3F51B5;
        private int fabPressedColor = 0xFF303F9F;
        private int cropControlColor = 0xFF3F51B5;

        public Builder setTitleBarTextColor(int titleBarTextColor) {
            this.titleBarTextColor = titleBarTextColor;
            return this;
        }

        public Builder setTitleBarBgColor(int titleBarBgColor) {
            this.titleBarBgColor = titleBarBgColor;
            return this;
        }

        public Builder setTitleBarIconColor(int iconColor) {
            this.titleBarIconColor = iconColor;
            return this;
        }

        public Builder setCheckNornalColor(int checkNornalColor) {
            this.checkNornalColor = checkNornalColor;
            return this;
        }

        public Builder setCheckSelectedColor(int checkSelectedColor) {
            this.checkSelectedColor = checkSelectedColor;
            return this;
        }

        public Builder setFabNornalColor(int fabNornalColor) {
            this.fabNornalColor = fabNornalColor;
            return this;
        }

        public Builder setFabPressedColor(int fabPressedColor) {
            this.fabPressedColor = fabPressedColor;
            return this;
        }

        public Builder setCropControlColor(int cropControlColor) {
            this.cropControlColor = cropControlColor;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
