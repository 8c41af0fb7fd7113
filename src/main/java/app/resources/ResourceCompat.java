package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.n0_2;
import f0.a_2;

@SuppressLint("RestrictedAPI")
public final class ResourceCompat {

    /**
     * Both methods pass context and id straight through, with no null or zero check here.
     */
    public static Drawable getDrawable(Context context, int resource) {
        return n0_2.h().j(context, resource);
    }

    public static ColorStateList getColorStateList(Context context, int resource) {
        return a_2.d(context, resource);
    }
}
