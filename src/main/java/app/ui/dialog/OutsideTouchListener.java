/*
 * Forwards touches that land outside a dialog's content to the dialog so its outside-touch
 * handling can act on them. The constructor records the window offset from a Rect and the window
 * touch slop. onTouch shifts the content view's bounds by that offset and lets touches inside pass
 * through unhandled; an outside touch is copied, retyped depending on the platform version, and
 * handed to Dialog.onTouchEvent.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener{

    public final Dialog dialog;
    public final int top;
    public final int left;
    /**
     * Scaled window touch slop in pixels, used to place the pre-P event just beyond the window's
     * edge.
     */
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog,  Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;

        ViewConfiguration vc = ViewConfiguration.get(dialog.getContext());
        touchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        // Content bounds in the same coordinates as the event: left 10, top 20 and content at (0,
        // 50) sized 300x400 give the rectangle (10, 70) to (310, 470).
        RectF rectF = new RectF(left + content.getLeft(), top + content.getTop(), content.getWidth() + left + content.getLeft(), content.getHeight() + top + content.getTop());
        if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // Touches outside the content are forwarded to the dialog as outside events
        MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
        // On P and later only a release becomes ACTION_OUTSIDE; other actions are forwarded with
        // their original type.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before P every outside event, whatever its action, becomes ACTION_DOWN at (-touchSlop -
        // 1, -touchSlop - 1), one pixel past the slop to the top-left, so a bounds check using
        // that slop sees it as outside.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        // The view's click handling runs for every outside event, including moves, not only on
        // release.
        view.performClick();
        return dialog.onTouchEvent(outsideEvent);
    }
}
