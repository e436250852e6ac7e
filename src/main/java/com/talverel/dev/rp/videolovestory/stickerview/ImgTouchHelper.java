/*
 * Touch listener for sticker views. onTouch copies each event into the parent's coordinates and
 * runs a small state machine. The first finger anchors a drag through startDrag. A second finger,
 * only when rotation is enabled, records a start vector, distance, rotation, size and margins.
 * Each move then either drags or rotates and scales from those anchors. Finger lifts re-anchor the
 * drag and store any resized size through keepSize. The fields hold the anchors of the current
 * gesture, so an instance serves one gesture at a time, and the setters return this so they can be
 * chained.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talverel.dev.rp.videolovestory.EditTemplateActivity;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;

/**
 * Touch handling of a sticker: a touch selects it, one finger drags it and, with rotation enabled,
 * two fingers rotate and resize it. A sticker locked in the layer list is selected but not moved.
 */
public class ImgTouchHelper implements View.OnTouchListener {

    public interface TouchCallbackListener {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    private boolean rotationEnabled = false;
    private TouchCallbackListener touchCallbackListener = null;
    private GestureDetector gestureDetector = null;

    /**
     * Stores the pointer id rather than its index, because indexes shift when other fingers come
     * and go.
     */
    private int activePointerId = -1;
    /**
     * Finger and view positions at the anchor; a move places the view at its start position plus
     * the finger's offset.
     */
    private float downX, downY, startViewX, startViewY;
    private boolean twoFingers = false;
    /**
     * Set only when a two-finger resize was applied, so keepSize leaves the stored size alone
     * after a plain drag.
     */
    private boolean resized = false;
    private CustomVectrCls startVector;
    private float startDistance, startRotation;
    private int startWidth, startHeight, startLeftMargin, startTopMargin;

    public ImgTouchHelper enableRotation(boolean enable) {
        this.rotationEnabled = enable;
        return this;
    }

    public ImgTouchHelper setOnTouchCallbackListener(TouchCallbackListener listener) {
        this.touchCallbackListener = listener;
        return this;
    }

    public ImgTouchHelper setGestureListener(GestureDetector detector) {
        this.gestureDetector = detector;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            // The detector gets the untouched event, in the view's own coordinates.
            gestureDetector.onTouchEvent(event);
        }
        // Works in the parent's coordinates, which do not move or turn with the sticker.
        MotionEvent ev = MotionEvent.obtain(event);
        // getMatrix maps the view's coordinates into its parent's, relative to left and top, and
        // the offset below completes that mapping. Without it, moving the view would also move the
        // coordinates, and the drag would feed back on itself.
        ev.transform(view.getMatrix());
        ev.offsetLocation(view.getLeft(), view.getTop());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener clears every sticker's border first, then this one is selected.
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchCallback(view);
                }
                if (view instanceof AutofitCusTextView) {
                    ((AutofitCusTextView) view).setBorderVisibility(true);
                }
                // A new gesture clears any state left from the previous one.
                twoFingers = false;
                resized = false;
                startDrag(view, ev, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger is ignored. Without rotation, a second finger leaves the
                // first one dragging.
                if (rotationEnabled && ev.getPointerCount() == 2) {
                    twoFingers = true;
                    startVector = spanVector(ev);
                    startDistance = length(startVector);
                    startRotation = view.getRotation();
                    startWidth = view.getWidth();
                    startHeight = view.getHeight();
                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Locked stickers are still selected on down, but moves change nothing.
                if (isLocked(view)) {
                    break;
                }
                if (twoFingers) {
                    if (ev.getPointerCount() >= 2) {
                        rotateAndScale(view, ev);
                    }
                } else {
                    // If the anchored finger is no longer found, the first pointer stands in for
                    // it. For example, a finger down at x 100 with the view at 50 puts the view at
                    // 80 once the finger reaches 130.
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        index = 0;
                    }
                    view.setX(startViewX + ev.getX(index) - downX);
                    view.setY(startViewY + ev.getY(index) - downY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays, without a jump.
                twoFingers = false;
                int lifted = ev.getActionIndex();
                // The other of the first two fingers becomes the new anchor.
                startDrag(view, ev, lifted == 0 ? 1 : 0);
                keepSize(view);
                break;
            case MotionEvent.ACTION_UP:
                twoFingers = false;
                keepSize(view);
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchUpCallback(view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                keepSize(view);
                break;
        }
        // The copy from obtain must be recycled; the original event belongs to the caller.
        ev.recycle();
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void startDrag(View view, MotionEvent ev, int index) {
        activePointerId = ev.getPointerId(index);
        downX = ev.getX(index);
        downY = ev.getY(index);
        startViewX = view.getX();
        startViewY = view.getY();
    }

    /**
     * Turns the sticker by the change of the fingers' angle and resizes it around its centre by
     * the change of their distance, never below the icon size (as the zoom handle does).
     */
    private void rotateAndScale(View view, MotionEvent ev) {
        CustomVectrCls current = spanVector(ev);
        float distance = length(current);
        // A zero distance would make the scale below a division by zero.
        if (startDistance <= 0 || distance <= 0) {
            return;
        }
        // A copy of startVector is passed, so the stored start vector is not the object handed to
        // getAngle.
        float angle = CustomVectrCls.getAngle(new CustomVectrCls(startVector.x, startVector.y), current);
        view.setRotation(startRotation + angle);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Scale is measured against the sizes at the second finger's touch, not the last move,
            // so errors don't build up. For example, fingers 100 px apart moving to 150 give 1.5:
            // a 200 px wide sticker becomes 300 and its left margin drops by 50, which keeps the
            // centre in place.
            float scale = distance / startDistance;
            int minSize = view instanceof AutofitCusTextView ? ((AutofitCusTextView) view).iconSize : 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int newWidth = (int) (startWidth * scale);
            int newHeight = (int) (startHeight * scale);
            // Below the floor the update is skipped, so the sticker keeps its last valid size.
            if (newWidth > minSize && newHeight > minSize) {
                params.width = newWidth;
                params.height = newHeight;
                params.leftMargin = startLeftMargin - (newWidth - startWidth) / 2;
                params.topMargin = startTopMargin - (newHeight - startHeight) / 2;
                view.setLayoutParams(params);
                resized = true;
            }
        }
    }

    /**
     * Stores the size reached by a two-finger resize, as the zoom handle does on its lift.
     */
    private void keepSize(View view) {
        // Runs only after a resize; a drag alone never writes stickerWidth or stickerHeight.
        if (resized && view instanceof AutofitCusTextView) {
            AutofitCusTextView sticker = (AutofitCusTextView) view;
            sticker.stickerWidth = view.getLayoutParams().width;
            sticker.stickerHeight = view.getLayoutParams().height;
        }
    }

    /**
     * Vector from the first pointer to the second, by index.
     */
    private static CustomVectrCls spanVector(MotionEvent ev) {
        return new CustomVectrCls(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    private static float length(CustomVectrCls v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y);
    }

    /**
     * A sticker is locked when a layer-list entry with its text is locked.
     */
    private static boolean isLocked(View view) {
        // Only AutofitCusTextView stickers can be locked.
        if (!(view instanceof AutofitCusTextView)) {
            return false;
        }
        String text = ((AutofitCusTextView) view).getText();
        // Scans the whole static layer list on every move event. Two stickers with the same text
        // share one lock state.
        for (LockListClass item : EditTemplateActivity.array_lock) {
            if (item != null && item.islock && text.equals(item.stickertext)) {
                return true;
            }
        }
        return false;
    }
}
