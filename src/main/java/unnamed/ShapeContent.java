/*
 * Immutable model of a named shape with an animatable position and size and with hidden and
 * reversed flags; `toContent` turns it into drawable content for a given drawable and layer.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class ShapeContent implements ContentModel
{
    public final String name;
    public final AnimatablePoint<PointF, PointF> position;
    public final AnimatableSize size;
    public final boolean hidden;
    public final boolean reversed;

    public ShapeContent(final String name, final AnimatablePoint<PointF, PointF> position, final AnimatableSize size, final boolean hidden, final boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.hidden = hidden;
        this.reversed = reversed;
    }

    /**
     * Each call builds a new RectangleContent that receives this model, from which it can read the
     * position, size and flags.
     */
    @Override
    public DrawableContent toContent(final LottieDrawable drawable, final LayerModel layer) {
        return new RectangleContent(drawable, layer, this);
    }

    public String getName() {
        return this.name;
    }

    public AnimatablePoint<PointF, PointF> getPosition() {
        return this.position;
    }

    public AnimatableSize getSize() {
        return this.size;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
