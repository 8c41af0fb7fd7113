/*
 * Static lookups for a Drawable and a ColorStateList by int id, each handing off in one line to an
 * AndroidX helper.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ResourceCompat {

    /**
     * Drawables go through the shared ResourceManagerInternal instance from AppCompat, whose use
     * the class-level SuppressLint annotation covers.
     */
    public static Drawable getDrawable(Context context, int resource) {
        return ResourceManagerInternal.get().getDrawable(context, resource);
    }

    public static ColorStateList getColorStateList(Context context, int resource) {
        return ContextCompat.getColorStateList(context, resource);
    }
}
