/*
 * Builds a movable text sticker as a RelativeLayout that stacks a background image, a border
 * image, an auto-resizing text view and four corner icons for delete, edit, rotate and zoom. init
 * creates and lays out the children. It attaches separate touch listeners to the zoom and rotate
 * icons, while touches on the sticker body go through ImgTouchHelper and a GestureDetector. Touch,
 * double-tap, edit and delete events go to an optional TouchEventListener. Style setters copy each
 * value into fields, and setTextInfo reloads all of them from a TextStickerDetail, relying on the
 * layout params that init set.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talverel.dev.rp.videolovestory.EditTemplateActivity;
import com.talverel.dev.rp.videolovestory.R;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;

public class AutofitCusTextView extends RelativeLayout implements ImgTouchHelper.TouchCallbackListener {
    AutoCustomResizeText textView;
    ImageView borderImage, zoomIcon, deleteIcon, rotateIcon, bgImage, editIcon;
    Animation textAnim,zoomInAnim,zoomOutAnim;
    Activity activity;
    /**
     * Screen coordinates of the sticker's center. The rotate handle captures them on ACTION_DOWN
     * and uses them as the pivot for every later angle.
     */
    float pivotX=0, pivotY=0;
    /**
     * Both values are in degrees: the rotation offset fixed when a rotate drag starts, and the
     * finger angle on the latest move.
     */
    double rotationOffset=0,currentAngle=0;
    boolean borderVisible = false;
    int iconSize,stickerWidth,stickerHeight;
    /**
     * Snapshot taken when a zoom drag starts: the raw touch point, the sticker size in pixels and
     * the layout margins. Each move measures from these values.
     */
    int startX, startY, startWidth, startHeight, startLeftMargin, startTopMargin;
    GestureDetector gestureDetector = null;
    public int topMargin = 0;
    public int leftMargin = 0;
    float rotation;

    int textColor = Color.BLACK;
    /**
     * textAlpha uses a 0 to 100 scale and bgAlpha a 0 to 255 scale. The setters divide by those
     * maxima to get a view alpha between 0 and 1.
     */
    int textAlpha =100, bgAlpha=255, shadowColor=0;
    int shadowProgress=0;
    int bgColor =0;
    double initialRotation = 0;
    double initialTouchAngle = 0;
    String text= "";
    /**
     * bgDrawableName is "0" when no drawable is chosen. setBgColor writes "0" back, so a color and
     * a drawable name are not kept together.
     */
    String fontName = "", bgDrawableName = "0";

    public AutofitCusTextView(Activity context) {
        super(context);
        init(context);
    }

    public AutofitCusTextView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutofitCusTextView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Decodes the resource and paints it through a CLAMP shader over a width by height rect. Where
     * the target is larger than the image, the edge pixels stretch outward instead of repeating.
     */
    private Bitmap getTiledBitmap( Context ctx, int resId, int width, int height )
    {
        Rect rect = new Rect( 0, 0, width, height );
        Paint p = new Paint();
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();
        Bitmap tileBmp   = BitmapFactory.decodeResource( ctx.getResources(), resId, optsDecode );
        BitmapShader bShader = new BitmapShader( tileBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP );
        p.setShader( bShader );
        Bitmap bmp = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        Canvas can = new Canvas( bmp );
        can.drawRect( rect, p );
        return bmp;
    }
    TouchEventListener touchEventListener = null;

    public interface TouchEventListener {
        void onTouchDown(View sticker);

        void onTouchUp(View sticker);

        void onDelete();

        void onEdit(View sticker,String value);

        void onDoubleTap();
    }
    /**
     * Double taps are passed to the listener. setDefaultTouchListener hands this detector to
     * ImgTouchHelper, so the detector must exist before that call.
     */
    private void initGD() {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (AutofitCusTextView.this.touchEventListener != null) {
                    AutofitCusTextView.this.touchEventListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
            }
        });
    }

    public int dpToPx(Context context, int dp) {
        context.getResources();
        // Scales by the system display density, not the passed context. With density 2.0, 25 dp
        // gives 50 px, and the cast drops any fraction.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public String getText() {
        return textView.getText().toString();
    }
    public int getTextColor() {
        textColor = textView.getCurrentTextColor();
        return textColor;
    }

    public Typeface getTextFont() {
        return textView.getTypeface();
    }
    public Drawable getbgimg() {
        return bgImage.getDrawable();
    }
    public void init(Activity activity) {
        this.activity = activity;
        textView = new AutoCustomResizeText(this.activity);
        zoomIcon = new ImageView(this.activity);
        borderImage = new ImageView(this.activity);
        bgImage = new ImageView(this.activity);
        deleteIcon = new ImageView(this.activity);
        rotateIcon = new ImageView(this.activity);
        editIcon = new ImageView(this.activity);
        // Icons are 25 dp squares and the sticker starts as a 200 dp square. stickerWidth and
        // stickerHeight are also the base size that optimize scales.
        iconSize = dpToPx(this.activity, 25);
        stickerWidth =dpToPx(this.activity, 200);
        stickerHeight =dpToPx(this.activity, 200);

        zoomIcon.setImageResource(R.drawable.zoom);
        bgImage.setImageResource(0);
        deleteIcon.setImageResource(R.drawable.cancel);
        rotateIcon.setImageResource(R.drawable.rotate);
        editIcon.setImageResource(R.drawable.edit_custome);
        setBackgroundResource(R.drawable.custom_sticker_border);
        RelativeLayout.LayoutParams stickerParams = new LayoutParams(stickerWidth,stickerHeight);


        LayoutParams editIconParams = new LayoutParams(iconSize,iconSize);
        editIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editIconParams.setMargins(1,1,1,1);

        LayoutParams zoomIconParams = new LayoutParams(iconSize,iconSize);
        zoomIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        zoomIconParams.setMargins(1,1,1,1);

        LayoutParams rotateIconParams = new LayoutParams(iconSize,iconSize);
        rotateIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rotateIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rotateIconParams.setMargins(1,1,1,1);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(1,1,1,1);
        textParams.addRule(RelativeLayout.END_OF);


        LayoutParams deleteIconParams = new LayoutParams(iconSize,iconSize);
        deleteIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        deleteIconParams.setMargins(1,1,1,1);


        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(stickerParams);
        // Children are added back to front. The background draws first, then the border and the
        // text, and the icons sit on top where they get touches first.
        addView(bgImage);
        bgImage.setPadding(30,30,30,30);
        bgImage.setLayoutParams(bgParams);
        bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(borderImage);
        borderImage.setLayoutParams(borderParams);
        borderImage.setTag("border_iv");
        addView(textView);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(1000.0f);
        textView.setLayoutParams(textParams);
        textView.setPadding(dpToPx(this.activity, 13), dpToPx(this.activity, 13), dpToPx(this.activity, 13), dpToPx(this.activity, 13));
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(10.0f);


        addView(deleteIcon);
        deleteIcon.setLayoutParams(deleteIconParams);
        deleteIcon.setOnClickListener(new class_img_delete());
        addView(editIcon);
        editIcon.setLayoutParams(editIconParams);
        editIcon.setOnClickListener(new editintent());
        addView(rotateIcon);
        rotateIcon.setLayoutParams(rotateIconParams);
        rotateIcon.setOnTouchListener(rotateTouchListener);
        rotation = getRotation();
        addView(zoomIcon);
        zoomIcon.setLayoutParams(zoomIconParams);
        zoomIcon.setTag("scale_iv");
        zoomIcon.setOnTouchListener(zoomTouchListener);
        this.textAnim = AnimationUtils.loadAnimation(getContext(), R.anim.text_anim);
        this.zoomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.textzoomout);
        this.zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.textzoomin);
        // initGD has to run first, because setDefaultTouchListener passes gestureDetector to
        // ImgTouchHelper, which would otherwise receive null.
        initGD();
        setDefaultTouchListener();

    }

    /**
     * Edit icon handler that picks its action from the current text. Empty text only logs, text
     * containing "img_sticker" opens a gallery picker for the hosting activity, and anything else
     * goes to EditTemplateActivity.updateStickerText.
     */
    class editintent implements View.OnClickListener {

        @Override
        public void onClick(View v) {

      String  edittext=textView.getText().toString();
              if (edittext.equals(""))
              {
                  Log.e("String","empty");
              }else if (edittext.contains("img_sticker"))
      {
          Log.e("String","space");
          Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          activity. startActivityForResult(photoPickerIntent, EditTemplateActivity.REQUEST_GALLERY_IMAGE);
      }
      else {
          EditTemplateActivity.updateStickerText(activity);

              }
        }
    }
    /**
     * Called by ImgTouchHelper for touches on the sticker body. It passes the view on to the
     * listener only if one is set.
     */
    @Override
    public void onTouchCallback(View view) {
        if (AutofitCusTextView.this.touchEventListener != null) {
            AutofitCusTextView.this.touchEventListener.onTouchDown(view);
        }
    }

    @Override
    public void onTouchUpCallback(View view) {
        if (AutofitCusTextView.this.touchEventListener != null) {
            AutofitCusTextView.this.touchEventListener.onTouchUp(view);
        }
    }

    /**
     * Multiplies the current position and the stored base size by per-axis factors. With
     * stickerWidth 400 and bgWidth 0.5, the width becomes 200. The size comes from stickerWidth
     * and stickerHeight, which the last zoom release or setTextInfo set.
     */
    public void optimize(float bgWidth, float bgHeight) {
        setX(getX() *bgWidth);
        setY(getY() *bgHeight);
        getLayoutParams().width = (int) (stickerWidth*bgWidth);
        getLayoutParams().height = (int) (stickerHeight*bgHeight);
    }

    /**
     * Maps 0 to 255 onto a view alpha: 255 gives 1.0 and 128 gives about 0.5.
     */
    public void setBgAlpha(int alpha) {
        bgImage.setAlpha((float) alpha/(float) 255);
        bgAlpha = alpha;
    }


    /**
     * Clears both the image and the drawable name, so only the solid color shows.
     */
    public void setBgColor(int bgColor) {
        bgDrawableName = "0";
        this.bgColor = bgColor;
        bgImage.setImageResource(0);
        bgImage.setBackgroundColor(bgColor);
    }

    /**
     * Records the name and resets the background color to 0 (transparent). The zoom handler calls
     * this again on every move.
     */
    public void setBgDrawable(String drawableName) {
        try {
            bgDrawableName = drawableName;
            bgColor =0;
            bgImage.setBackgroundColor(bgColor);
        } catch (OutOfMemoryError err) {
        }catch (Exception e){
        }
    }

    /**
     * Hiding removes every control and the border background. Showing runs only when the border
     * image is not already visible, so repeated calls do not restart textAnim.
     */
    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        if (!visible) {
            borderImage.setVisibility(GONE);
            zoomIcon.setVisibility(GONE);
            deleteIcon.setVisibility(GONE);
            editIcon.setVisibility(GONE);
            rotateIcon.setVisibility(GONE);
            setBackgroundResource(0);
        } else if (borderImage.getVisibility() != VISIBLE) {
            // The edit icon becomes visible only while EditTemplateActivity.gettext() returns
            // non-empty text.
            borderImage.setVisibility(VISIBLE);
            zoomIcon.setVisibility(VISIBLE);
            deleteIcon.setVisibility(VISIBLE);
            rotateIcon.setVisibility(VISIBLE);
            if (EditTemplateActivity.gettext().equals(""))
            {
                editIcon.setVisibility(GONE);
            }
            else {
                editIcon.setVisibility(VISIBLE);
            }
            setBackgroundResource(R.drawable.custom_sticker_border);
            textView.startAnimation(textAnim);
        }
    }

    /**
     * Body touches go to a new ImgTouchHelper with rotation on. It reports back through
     * onTouchCallback and onTouchUpCallback and feeds gestureDetector.
     */
    public void setDefaultTouchListener() {
        setOnTouchListener(new ImgTouchHelper().enableRotation(true).setOnTouchCallbackListener(this).setGestureListener(this.gestureDetector));
    }

    public AutofitCusTextView setOnTouchCallbackListener(TouchEventListener touchCallbackListener) {
        this.touchEventListener = touchCallbackListener;
        return this;
    }

    /**
     * Updates both the view and the field, and plays zoomOutAnim on every call, including the one
     * setTextInfo makes.
     */
    public void setText(String data) {
        textView.setText(data);
        text = data;
        textView.startAnimation(zoomOutAnim);
    }

    public void setTextAlpha(int alpha) {
        textView.setAlpha((float) alpha / (float) 100);
        textAlpha = alpha;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        textColor = color;
    }

    /**
     * Loads the typeface from the app assets by path. If loading throws, the exception is
     * swallowed and both the typeface and fontName keep their earlier values.
     */
    public void setTextFont(String font) {
        try {
            textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
            fontName = font;
        }
        catch (Exception e)
        {}

    }

    /**
     * Copies every saved value into the fields first, then applies them through the setters. This
     * way setTextShadowColor already sees the saved shadowProgress when it builds the shadow
     * layer.
     */
    public void setTextInfo(TextStickerDetail textStickerInfo) {
        stickerWidth = textStickerInfo.getWIDTH();
        stickerHeight = textStickerInfo.getHEIGHT();
        text = textStickerInfo.getTEXT();
        fontName = textStickerInfo.getFONT_NAME();
        textColor = textStickerInfo.getTEXT_COLOR();
        textAlpha = textStickerInfo.getTEXT_ALPHA();
        shadowColor = textStickerInfo.getSHADOW_COLOR();
        shadowProgress = textStickerInfo.getSHADOW_PROG();
        bgColor = textStickerInfo.getBG_COLOR();
        bgDrawableName = textStickerInfo.getBG_DRAWABLE();
        bgAlpha = textStickerInfo.getBG_ALPHA();
        rotation = textStickerInfo.getROTATION();
        setX(textStickerInfo.getPOS_X());
        setY(textStickerInfo.getPOS_Y());
        setText(text);
        setTextFont(fontName);
        setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);
        // setBgColor resets bgDrawableName to "0". So with a non-zero saved color, the check below
        // takes the AppConstant.stickerDrawable branch whatever name was saved.
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            bgImage.setBackgroundColor(0);
        }
        // A drawable name of "0" means no background drawable. In that case the shared
        // AppConstant.stickerDrawable drawable is shown instead.
        if (bgDrawableName.equals("0")) {
            bgImage.setImageDrawable(AppConstant.stickerDrawable);
        } else {
            setBgDrawable(bgDrawableName);
        }
        setBgAlpha(bgAlpha);
        setRotation(rotation);
        getLayoutParams().width = stickerWidth;
        getLayoutParams().height = stickerHeight;
    }

    /**
     * The shadow uses shadowProgress as blur radius with zero offset, so it surrounds the text
     * evenly. Both shadow setters rebuild the layer from the two fields.
     */
    public void setTextShadowColor(int color) {
        shadowColor = color;
        textView.setShadowLayer(shadowProgress, 0.0f, 0.0f, shadowColor);
    }

    public void setTextShadowProg(int prog) {
        shadowProgress = prog;
        textView.setShadowLayer(shadowProgress, 0.0f, 0.0f, shadowColor);
    }
    public void setbgimg (Drawable drawable)
    {
        bgImage.setImageDrawable(drawable);
    }

    View.OnTouchListener zoomTouchListener = new Zoomview();
    /**
     * Zoom handle: dragging it resizes the sticker symmetrically about its center by changing
     * width, height and the left and top margins.
     */
    class Zoomview implements OnTouchListener {


        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) AutofitCusTextView.this.getLayoutParams();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {


                case MotionEvent.ACTION_DOWN:

                    AutofitCusTextView.this.invalidate();

                    // On press, this snapshots the raw touch point, the laid-out size and the
                    // margins. Every move measures from this snapshot, not from the previous move.
                    AutofitCusTextView.this.startX = (int) event.getRawX();
                    AutofitCusTextView.this.startY = (int) event.getRawY();
                    AutofitCusTextView.this.startWidth = AutofitCusTextView.this.getWidth();
                    AutofitCusTextView.this.startHeight = AutofitCusTextView.this.getHeight();
                    int [] location = new int [2] ;
                    AutofitCusTextView.this.getLocationOnScreen(location);

                    AutofitCusTextView.this.startLeftMargin = parms.leftMargin;
                    AutofitCusTextView.this.startTopMargin  = parms.topMargin;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;

                case MotionEvent.ACTION_UP:

                    // On release, the resized layout size becomes the base size that optimize
                    // scales.
                    AutofitCusTextView.this.stickerWidth = AutofitCusTextView.this.getLayoutParams().width;
                    AutofitCusTextView.this.stickerHeight = AutofitCusTextView.this.getLayoutParams().height;


                    break;
                case MotionEvent.ACTION_POINTER_UP:

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Direction of the drag from the press point in degrees, moved from atan2's
                    // -180..180 range into 0..360.
                    float rotation = (float) Math.toDegrees(Math.atan2(Y - startY, X
                            - startX));
                    if(rotation < 0){
                        rotation = rotation + 360.0f;
                    }

                    // Raw screen drag, replaced next by its projection onto the sticker's rotated
                    // axes. With rotation 0, a drag of (30, 40) has angle 53.13 and length 50, so
                    // the projections are 30 and 40. Width then grows by 60 and height by 80,
                    // since growth happens on both sides.
                    int newWidth = X-startX; //new width
                    int newHeight = Y-startY; //new height

                    // project the drag onto the sticker's own axes
                    newWidth = (int) (Math.sqrt((newWidth*newWidth)+(newHeight*newHeight)) * Math.cos(Math.toRadians(rotation-AutofitCusTextView.this.getRotation())));
                    newHeight = (int) (Math.sqrt(((X-startX)*(X-startX))+(newHeight*newHeight)) * Math.sin(Math.toRadians(rotation-AutofitCusTextView.this.getRotation())));
                    newWidth = AutofitCusTextView.this.startWidth+(2*newWidth);
                    newHeight = AutofitCusTextView.this.startHeight+(2*newHeight);

                    // A size is applied only if it is above iconSize. A drag that would shrink the
                    // sticker to 25 dp or less leaves that dimension unchanged.
                    if(newWidth > AutofitCusTextView.this.iconSize){
                        parms.width = newWidth;
                        // Shifts the margin by half the growth to keep the center fixed. In the
                        // example above, the left margin drops by 30 and the top margin by 40.
                        parms.leftMargin = startLeftMargin - (newWidth - startWidth)/2;
                    }
                    if(newHeight > AutofitCusTextView.this.iconSize){
                        parms.height = newHeight;
                        parms.topMargin = startTopMargin - (newHeight - startHeight)/2;
                    }
                    try {
                        AutofitCusTextView.this.setLayoutParams(parms);


                        // When a background drawable is chosen, each move updates the base size
                        // and calls setBgDrawable again. Exceptions here are swallowed, so the
                        // drag continues.
                        if (!AutofitCusTextView.this.bgDrawableName.equals("0")) {
                            AutofitCusTextView.this.stickerWidth = AutofitCusTextView.this.getLayoutParams().width;
                            AutofitCusTextView.this.stickerHeight = AutofitCusTextView.this.getLayoutParams().height;
                            AutofitCusTextView.this.setBgDrawable(AutofitCusTextView.this.bgDrawableName);
                        }
                    } catch (Exception e) {
                    }

                    break;
            }
            return true;
        }
    }

    View.OnTouchListener rotateTouchListener = new Rotateview();
    /**
     * Rotate handle: v is the icon, so v.getParent() is this sticker, and that is what gets
     * rotated.
     */
    class Rotateview implements OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pivot is the center of the sticker's visible rectangle on screen, in the
                    // same raw screen coordinates as the touch points.
                    Rect rectf = new Rect();
                    ((View) v.getParent()).getGlobalVisibleRect(rectf);
                    AutofitCusTextView.this.pivotX = rectf.exactCenterX();
                    AutofitCusTextView.this.pivotY = rectf.exactCenterY();
                    AutofitCusTextView.this.initialRotation=((View) v.getParent()).getRotation();
                    AutofitCusTextView.this.initialTouchAngle = Math.atan2(AutofitCusTextView.this.pivotY-event.getRawY(), AutofitCusTextView.this.pivotX-event.getRawX())*180 / Math.PI;
                    // The offset makes rotation continue from the current value instead of jumping
                    // to the finger angle. For example, a sticker at 10 degrees and a finger angle
                    // of 135 give an offset of -125. Moving the finger to 180 then sets the
                    // rotation to 55.
                    AutofitCusTextView.this.rotationOffset = AutofitCusTextView.this.initialRotation - AutofitCusTextView.this.initialTouchAngle;
                    // The listener gets onEdit with "gone" when a rotation starts and with "view"
                    // when it ends.
                    if (AutofitCusTextView.this.touchEventListener != null) {
                        AutofitCusTextView.this.touchEventListener.onEdit(AutofitCusTextView.this, "gone");
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    AutofitCusTextView.this.currentAngle = Math.atan2(AutofitCusTextView.this.pivotY-event.getRawY(), AutofitCusTextView.this.pivotX-event.getRawX())*180 / Math.PI;
                    ((View) v.getParent()).setRotation((float) (AutofitCusTextView.this.currentAngle + AutofitCusTextView.this.rotationOffset));
                    ((View) v.getParent()).invalidate();
                    ((View) v.getParent()).requestLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    if (AutofitCusTextView.this.touchEventListener != null) {
                        AutofitCusTextView.this.touchEventListener.onEdit(AutofitCusTextView.this, "view");
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Delete icon handler: shows a yes/no dialog that cannot be cancelled, and removes the sticker
     * only after yes.
     */
    class class_img_delete implements OnClickListener {
        class_img_delete() {
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
            builder.setCancelable(false).setTitle(R.string.app_name).setMessage("Do you want Delete?").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                    // Asks the activity to drop the item keyed by the sticker's current text
                    // before the view animates away.
                    EditTemplateActivity.deleteItem (textView.getText().toString(),activity);
                    final ViewGroup parent = (ViewGroup) AutofitCusTextView.this.getParent();
                    zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for zoomInAnim to end, so the sticker stays in its
                            // parent while the animation plays.
                            parent.removeView(AutofitCusTextView.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    // One animation instance runs on both the text and the background, and its end
                    // listener triggers the removal.
                    textView.startAnimation(zoomInAnim);
                    bgImage.startAnimation(zoomInAnim);
                    setBorderVisibility(false);
                    if (AutofitCusTextView.this.touchEventListener != null) {
                        AutofitCusTextView.this.touchEventListener.onDelete();
                    }
                }
            }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
            builder.create().show();
        }
    }
}
