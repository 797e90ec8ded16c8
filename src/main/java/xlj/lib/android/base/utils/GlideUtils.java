/*
 * One static helper that asks Glide for the image as a centre-cropped bitmap, shows the
 * placeholder meanwhile, and swaps in a circular drawable when the bitmap is set.
 */
package xlj.lib.android.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtils {

    /**
     * Loads url into imageView cropped to a circle, showing placeholderRes until it is ready.
     */
    public static void loadCircleImage(final Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).asBitmap().placeholder(placeholderRes).centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded bitmap is wrapped instead of being set directly, so the
                        // ImageView shows it clipped to a circle. The centre crop before this
                        // fills the square that the circle is cut from.
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        view.setImageDrawable(circle);
                    }
                });
    }
}
