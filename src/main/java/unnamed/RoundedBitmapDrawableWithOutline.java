/*
 * RoundedBitmapDrawable for API 21 and up that gives a rounded-rect outline, places content with
 * Gravity.apply, and passes mipmap reads and writes through field a only when it is set.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

@RequiresApi(21)
public class RoundedBitmapDrawableWithOutline extends RoundedBitmapDrawable
{


    public RoundedBitmapDrawableWithOutline(final Resources res, final Bitmap bitmap)
    {
        super(res,bitmap);

    }


    @Override
    public void a(final int gravity, final int width, final int height, final Rect bounds, final Rect outRect)
    {
        // The trailing 0 is the left-to-right layout direction, so relative gravities such as
        // START resolve to the left edge.
        Gravity.apply(gravity, width, height, bounds, outRect,0);
    }

    @Override
    public boolean hasMipMap()
    {
        // Returns false instead of throwing when a is null.
        return a != null && a.hasMipMap();
    }

    @Override
    public void getOutline(Outline outline) {
        // b() runs first because h is read right after, when the outline is set.
        b();
        outline.setRoundRect(h, getCornerRadius());
    }

    @Override
    public void setMipMap(boolean mipMap)
    {
        if (a != null) {
            a.setHasMipMap(mipMap);
            // A redraw follows only when a is set, since with a null nothing changed.
            invalidateSelf();
        }
    }
}
