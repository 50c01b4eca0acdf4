// Stand-in for GalleryFinal 1.4.8.x (cn.finalteam:galleryfinal, JCenter only): the picker's function options.
// The Builder carries the library's boolean options (the app sets several of them; which ones its shrunk calls
// meant is not recoverable, so all of the library's boolean setters are here).
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final boolean mutiSelect;
    private final int maxSize;
    private final boolean editPhoto;
    private final boolean crop;
    private final boolean rotate;
    private final boolean camera;
    private final boolean cropSquare;
    private final boolean rotateReplaceSource;
    private final boolean cropReplaceSource;
    private final boolean forceCrop;
    private final boolean forceCropEdit;
    private final boolean preview;

    private FunctionConfig(Builder builder) {
        this.mutiSelect = builder.mutiSelect;
        this.maxSize = builder.maxSize;
        this.editPhoto = builder.editPhoto;
        this.crop = builder.crop;
        this.rotate = builder.rotate;
        this.camera = builder.camera;
        this.cropSquare = builder.cropSquare;
        this.rotateReplaceSource = builder.rotateReplaceSource;
        this.cropReplaceSource = builder.cropReplaceSource;
        this.forceCrop = builder.forceCrop;
        this.forceCropEdit = builder.forceCropEdit;
        this.preview = builder.preview;
    }

    /**
     * Only the maximum size can be read back in this stub, so the other options set on the Builder
     * have no effect; GalleryFinal's FunctionConfig also has a getter for each of its other
     * options, such as isMutiSelect and isCrop.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private boolean mutiSelect;
        private int maxSize;
        private boolean editPhoto;
        private boolean crop;
        private boolean rotate;
        private boolean camera;
        private boolean cropSquare;
        private boolean rotateReplaceSource;
        private boolean cropReplaceSource;
        private boolean forceCrop;
        private boolean forceCropEdit;
        private boolean preview;

        public Builder setMutiSelect(boolean mutiSelect) {
            this.mutiSelect = mutiSelect;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            this.mutiSelect = true;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            this.editPhoto = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            this.crop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            this.rotate = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            this.camera = enable;
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            this.cropSquare = enable;
            return this;
        }

        public Builder setRotateReplaceSource(boolean rotateReplaceSource) {
            this.rotateReplaceSource = rotateReplaceSource;
            return this;
        }

        public Builder setCropReplaceSource(boolean cropReplaceSource) {
            this.cropReplaceSource = cropReplaceSource;
            return this;
        }

        public Builder setForceCrop(boolean forceCrop) {
            this.forceCrop = forceCrop;
            return this;
        }

        public Builder setForceCropEdit(boolean forceCropEdit) {
            this.forceCropEdit = forceCropEdit;
            return this;
        }

        public Builder setEnablePreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
