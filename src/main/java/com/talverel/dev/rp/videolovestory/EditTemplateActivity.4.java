package com.talverel.dev.rp.videolovestory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.flask.colorpicker.slider.AlphaSlider;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.stickerview.HelperImgFunctions;
import com.talverel.dev.rp.videolovestory.stickerview.TextStickerDetail;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.yalantis.ucrop.UCrop;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Editing screen whose stickers are AutofitCusTextView children of outputFrame. A sticker counts
 * as selected while its border is visible. The text, color, shadow and font helpers act on every
 * selected sticker. Much of the state is static, which lets the static helpers below reach the
 * frame and the layer list without an activity instance.
 */
public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener {

    /**
     * Gets one entry on every add call, even when editLastSticker makes that call replace the last
     * view instead of adding one. Entries are matched to stickers by their text, not by position.
     */
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();
    static RelativeLayout outputFrame;
    static ListView lockListView;
    static LockListClass currentLockItem;
    public static LockListAdapter locklistadpt;
    // When 1, the next added sticker replaces the last child of the output frame instead of adding a new one
    static int editLastSticker = 0;
    RelativeLayout captureLayout;
    ImageView backButtonImage;
    ImageView backgroundImage;
    String nextAction = "back";
    LinearLayout layerLayout;
    ImageView closeImage;
    LinearLayout bottomLayout;
    LinearLayout effectTabButton;
    LinearLayout stickerButton;
    LinearLayout addImagesButton;
    RelativeLayout colorToolLayout;
    RelativeLayout addTextButton;
    RelativeLayout alignToolLayout;
    RelativeLayout fontTabButton;
    RelativeLayout backgroundToolLayout;
    RelativeLayout textToolCloseLayout;
    RelativeLayout fontOptionsPanel;
    RelativeLayout cardLayout;
    RelativeLayout backgroundPanel;
    RelativeLayout rotateLayout;
    RelativeLayout flipLayout;
    RelativeLayout deleteLayout;
    ImageView textColorIcon;
    ImageView shadowColorIcon;
    AlphaSlider textAlphaSlider;
    AlphaSlider shadowAlphaSlider;
    RelativeLayout fontPanel;
    RelativeLayout shadowColorCloseLayout;
    SeekBar opacitySeekBar;
    RelativeLayout stickerListLayout;
    RelativeLayout fontPanelLayout;
    RecyclerView stickerRecyclerView;
    RecyclerView fontListView;
    boolean cropped;
    String currentText;
    String backAction = "back";
    RelativeLayout addCardLayout;
    RelativeLayout addPageLayout;
    TextView cardCounter;
    ImageView addImage, downArrow, leftArrow, moreImage;


    private void findByID() {
        addCardLayout = (RelativeLayout) findViewById(R.id.btn_done);
        addPageLayout = (RelativeLayout) findViewById(R.id.rel_addpage);
        cardCounter = (TextView) findViewById(R.id.txt_page_info);
        addImage = (ImageView) findViewById(R.id.up);
        downArrow = (ImageView) findViewById(R.id.down);
        leftArrow = (ImageView) findViewById(R.id.left);
        moreImage = (ImageView) findViewById(R.id.right);
        captureLayout = (RelativeLayout) findViewById(R.id.main_layout);
        backgroundImage = (ImageView) findViewById(R.id.imageview_card_design);
        backButtonImage = (ImageView) findViewById(R.id.imageview_canvas);
        outputFrame = (RelativeLayout) findViewById(R.id.frame_output);
        layerLayout = (LinearLayout) findViewById(R.id.layer_layout);
        lockListView = (ListView) findViewById(R.id.layer_list);
        closeImage = (ImageView) findViewById(R.id.layer_img);
        bottomLayout = (LinearLayout) findViewById(R.id.main_option_layout);
        stickerButton = (LinearLayout) findViewById(R.id.stickerbtn);
        effectTabButton = (LinearLayout) findViewById(R.id.textbtn);
        addImagesButton = (LinearLayout) findViewById(R.id.addimagesbtn);
        colorToolLayout = (RelativeLayout) findViewById(R.id.text_tool_layout);
        addTextButton = (RelativeLayout) findViewById(R.id.addtxt);
        alignToolLayout = (RelativeLayout) findViewById(R.id.colortxt);
        fontTabButton = (RelativeLayout) findViewById(R.id.styletxt);
        backgroundToolLayout = (RelativeLayout) findViewById(R.id.textshadow);
        textToolCloseLayout = (RelativeLayout) findViewById(R.id.text_tool_layout_close);
        backgroundPanel = (RelativeLayout) findViewById(R.id.textcolor_layout);
        rotateLayout = (RelativeLayout) findViewById(R.id.textcolor_layout_close);
        flipLayout = (RelativeLayout) findViewById(R.id.rel_textcolorpicker);
        deleteLayout = (RelativeLayout) findViewById(R.id.rel_shadowcolorpicker);
        textColorIcon = (ImageView) findViewById(R.id.ic_TextColor);
        shadowColorIcon = (ImageView) findViewById(R.id.ic_ShadowColor);
        textAlphaSlider = (AlphaSlider) findViewById(R.id.textcolor_alpha_slider);
        shadowAlphaSlider = (AlphaSlider) findViewById(R.id.shadowcolor_alpha_slider);
        fontOptionsPanel = (RelativeLayout) findViewById(R.id.font_style_layout);
        cardLayout = (RelativeLayout) findViewById(R.id.fonttype_layout_close);
        fontListView = (RecyclerView) findViewById(R.id.rv_font_list);
        fontPanel = (RelativeLayout) findViewById(R.id.shadowcolor_layout);
        shadowColorCloseLayout = (RelativeLayout) findViewById(R.id.shadowcolor_layout_close);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_txtshadow_radius);
        stickerListLayout = (RelativeLayout) findViewById(R.id.stickerlist_layout);
        fontPanelLayout = (RelativeLayout) findViewById(R.id.stickerlist_layout_close);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.rv_sticker_list);
    }


    /**
     * Returns the text of the last child in order that has a visible border, or "" when no sticker
     * is selected.
     */
    public static String geticon() {
        String gettext = "";
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    gettext = txtStkr.getText();
                }
            }
        }
        return gettext;
    }


    /**
     * Returns the text of the last selected sticker in child order, or "" when none is selected.
     */
    public static String gettext() {
        String gettext = "";
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    gettext = txtStkr.getText();
                }
            }
        }
        return gettext;
    }

    public void AddDefaultImageSticker(String sticker, int POS_X, int POS_Y, int sizeW, int sizeH, float degree) {
        try {

            AppConstant.img_bg = 0;
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = AppConstant.dra;
            array_lock.add(currentLockItem);
            removeImageViewControll();
            TextStickerDetail txtStkrDetail = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            txtStkrDetail.setPOS_X(POS_X);
            txtStkrDetail.setPOS_Y(POS_Y);
            // Sizes arrive in dp and are stored in pixels. The position is stored as given.
            txtStkrDetail.setWIDTH(HelperImgFunctions.dpToPx(this, sizeW));
            txtStkrDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, sizeH));
            txtStkrDetail.setTEXT(sticker);
            txtStkrDetail.setFONT_NAME("textfont.ttf");
            // The text is fully transparent, so it is never visible. The string still labels the
            // sticker in array_lock.
            txtStkrDetail.setTEXT_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setTEXT_ALPHA(100);
            txtStkrDetail.setSHADOW_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setSHADOW_PROG(1);
            txtStkrDetail.setBG_COLOR(0);
            txtStkrDetail.setBG_DRAWABLE("0");
            txtStkrDetail.setBG_ALPHA(255);
            txtStkrDetail.setROTATION(degree);
            if (editLastSticker == 1) {
                ((AutofitCusTextView) outputFrame.getChildAt(outputFrame.getChildCount() - 1)).setTextInfo(txtStkrDetail);
                // One-shot: later adds append new views again.
                editLastSticker = 0;
            } else {
                AutofitCusTextView txtSticker = new AutofitCusTextView(this);
                outputFrame.addView(txtSticker);
                txtSticker.setTextInfo(txtStkrDetail);
                txtSticker.setOnTouchCallbackListener(EditTemplateActivity.this);
                txtSticker.setBorderVisibility(false);
            }

        } catch (Exception e) {

        }
        // This is outside the try, so the shared drawable is cleared even when adding fails. The
        // next sticker therefore never inherits this one's icon.
        AppConstant.dra = null;
    }


    public void AddImageSticker(String sticker) {
        try {

            AppConstant.select_txt = sticker;
            AppConstant.img_bg = 0;
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = AppConstant.dra;
            currentLockItem.islock = false;
            array_lock.add(currentLockItem);
            removeImageViewControll();
            TextStickerDetail txtStkrDetail = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            txtStkrDetail.setPOS_X(0);
            txtStkrDetail.setPOS_Y(0);
            txtStkrDetail.setWIDTH(HelperImgFunctions.dpToPx(this, 200));
            txtStkrDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, 200));
            txtStkrDetail.setTEXT(sticker);
            txtStkrDetail.setFONT_NAME("textfont.ttf");
            txtStkrDetail.setTEXT_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setTEXT_ALPHA(100);
            txtStkrDetail.setSHADOW_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setSHADOW_PROG(1);
            txtStkrDetail.setBG_COLOR(0);
            txtStkrDetail.setBG_DRAWABLE("0");
            txtStkrDetail.setBG_ALPHA(255);
            txtStkrDetail.setROTATION(0);
            if (editLastSticker == 1) {
                ((AutofitCusTextView) outputFrame.getChildAt(outputFrame.getChildCount() - 1)).setTextInfo(txtStkrDetail);
                editLastSticker = 0;
            } else {
                AutofitCusTextView txtSticker = new AutofitCusTextView(this);
                outputFrame.addView(txtSticker);
                txtSticker.setTextInfo(txtStkrDetail);
                txtSticker.setOnTouchCallbackListener(EditTemplateActivity.this);
                txtSticker.setBorderVisibility(false);
            }
            // The adapter is rebuilt from array_lock after each add so the layer list shows the
            // new entry.
            locklistadpt = new LockListAdapter(this, array_lock);
            lockListView.setAdapter(locklistadpt);

        } catch (Exception e) {

        }
        AppConstant.dra = null;
    }

    public void AddSticker(String sticker) {
        try {

            AppConstant.select_txt = sticker;
            AppConstant.img_bg = 0;
            removeImageViewControll();
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = null;
            array_lock.add(currentLockItem);
            // Text stickers carry no icon. Clearing the shared drawable here keeps a leftover
            // image from reaching a later add.
            AppConstant.dra = null;
            TextStickerDetail txtStkrDetail = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            txtStkrDetail.setPOS_X(0);
            txtStkrDetail.setPOS_Y(0);
            txtStkrDetail.setWIDTH(HelperImgFunctions.dpToPx(this, 200));
            txtStkrDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, 200));
            txtStkrDetail.setTEXT(sticker);
            txtStkrDetail.setFONT_NAME("textfont.ttf");
            txtStkrDetail.setTEXT_COLOR(Color.parseColor("#FFFFFF"));
            txtStkrDetail.setTEXT_ALPHA(100);
            txtStkrDetail.setSHADOW_COLOR(Color.parseColor("#000000"));
            txtStkrDetail.setSHADOW_PROG(1);
            txtStkrDetail.setBG_COLOR(0);
            txtStkrDetail.setBG_DRAWABLE("0");
            txtStkrDetail.setBG_ALPHA(255);
            txtStkrDetail.setROTATION(0);
            if (editLastSticker == 1) {
                ((AutofitCusTextView) outputFrame.getChildAt(outputFrame.getChildCount() - 1)).setTextInfo(txtStkrDetail);
                editLastSticker = 0;
            } else {
                AutofitCusTextView txtSticker = new AutofitCusTextView(this);
                outputFrame.addView(txtSticker);
                txtSticker.setTextInfo(txtStkrDetail);
                txtSticker.setOnTouchCallbackListener(EditTemplateActivity.this);
                txtSticker.setBorderVisibility(false);
            }
            locklistadpt = new LockListAdapter(this, array_lock);
            lockListView.setAdapter(locklistadpt);

        } catch (Exception e) {

        }
    }

    private void handleUCropResult(Intent data) {
        // Getting no data back from the crop screen is treated as a cancel.
        if (data == null) {
            setResultCancelled();
            return;
        }
        // This runs before the branch, so RESULT_OK with this uri is set even if loading the
        // bitmap below fails.
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
        try {
            // When cropping, the drawable is replaced only if AppConstant.dra is non-null after
            // getbitmapimg(). Otherwise the cropped bitmap is dropped.
            if (cropped) {
                currentText = "";
                currentText = resultUri.getPath();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                getbitmapimg();
                if (AppConstant.dra != null) {

                    AppConstant.dra = new BitmapDrawable(getResources(), bitmap);
                    setbitmapimg();
                }
            } else if (!cropped) {

                currentText = "";
                currentText = resultUri.getPath();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                AppConstant.dra = new BitmapDrawable(getResources(), bitmap);
                String utilityFeatureString = "img_sticker";
                // The name doubles as the sticker's key in array_lock. The timestamp has
                // one-second resolution, so two images added within the same second get the same
                // name.
                String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
                utilityFeatureString = utilityFeatureString + timeStamp;
                AddImageSticker(utilityFeatureString);

            }
        } catch (IOException e) {
            // A failed bitmap load is only logged. No sticker is added or changed.
            e.printStackTrace();
        }

    }

    // Renders a view into a bitmap, measuring it first if it has not been measured yet
    @Nullable
    public static Bitmap loadBitmapFromView(final View inView) {

        Bitmap bitmap = null;
        try
        {

            // An unmeasured view is measured and laid out at the origin. An already measured view
            // keeps its current bounds.
            if (inView.getMeasuredHeight() <= 0)
            {
                inView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bitmap = Bitmap.createBitmap(inView.getMeasuredWidth(), inView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                inView.layout(0, 0, inView.getMeasuredWidth(), inView.getMeasuredHeight());
                inView.draw(c);
            }
            else
            {
                bitmap = Bitmap.createBitmap(inView.getWidth(), inView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                inView.layout(inView.getLeft(), inView.getTop(), inView.getRight(), inView.getBottom());
                inView.draw(c);
            }

        }
        catch (Exception e)
        {
            // This is also reached when the width or height is zero, because createBitmap rejects
            // that size, so callers get null.
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private void onBackDialog() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialog);
        alertDialogBuilder.setMessage("Are you sure ? \nYour edited pages will be losted!");

        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setBackgroundResource(R.drawable.pinkrectangle);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        alertDialogBuilder.setCustomTitle(title);

        // Only the two buttons can close the dialog. The null listener on "Stay here" just
        // dismisses it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Go Back",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Set before either path runs.
                        nextAction = backAction;

                            // Ads are shown unless the stored REMOVE_ADS flag is true. A missing
                            // flag counts as false.
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                ShowAdMobInterstitialAd();
                            } else {
                                BackScreen();
                            }

                }
                });
        alertDialogBuilder.setNegativeButton("Stay here", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        assert returnCursor != null;
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        // Reads DISPLAY_NAME from the first row, and the cursor is closed before returning.
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    private void setResultCancelled() {
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
    }

    /**
     * Uses the same selection rule as updateColor.
     */
    private void setTextFonts(String font) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    txtStkr.setTextFont(font);
                }
            }
        }
    }

    private void setResultOk(Uri imagePath) {
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(RESULT_OK, intent);
    }

    public static void setlockclick(String click_txt) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Unlike the other loops there is no instanceof check, so every child of outputFrame
            // must be an AutofitCusTextView. Every sticker whose text equals click_txt ends up
            // selected, and all others lose their border.
            AutofitCusTextView txtStkr = (AutofitCusTextView) outputFrame.getChildAt(i);
            txtStkr.setBorderVisibility(true);
            if (click_txt.equals(txtStkr.getText())) {

                txtStkr.setBorderVisibility(true);

            } else {
                txtStkr.setBorderVisibility(false);
            }
        }

    }


    /**
     * Applies to every selected sticker, and does nothing when no sticker has a visible border.
     */
    private void updateColor(int color) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    txtStkr.setTextColor(color);
                }
            }
        }

    }

    /**
     * Uses the same selection rule as updateColor.
     */
    private void updateShadowColor(int color) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    txtStkr.setTextShadowColor(color);
                }
            }
        }

    }

    /**
     * Uses the same selection rule as updateColor. The value is passed to setTextShadowProg
     * unchanged.
     */
    private void updateShadow_spread(int spread) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    txtStkr.setTextShadowProg(spread);
                }
            }
        }

    }

    public static void updateStickerText(Activity c) {
        final Dialog a = new Dialog(c, R.style.TransparentBackground);
        a.setContentView(R.layout.add_txt);
        // Read before the dialog opens. It holds the text of the last selected sticker, or "" when
        // none is selected, and later decides which lock entries get renamed.
        final String b = gettext();
        TextView title = (TextView) a.findViewById(R.id.dialogtitletxt);
        final EditText text = (EditText) a.findViewById(R.id.Addtext);
        TextView oldbtn = (TextView) a.findViewById(R.id.closebtn);
        TextView newbtn = (TextView) a.findViewById(R.id.donebtn);
        if (!b.equals("")) {
            text.setText(b);
            text.setSelection(text.getText().length());
        }
        title.setTypeface(Typeface.createFromAsset(c.getAssets(), AppConstant.fonttitle));
        oldbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed text, and array_lock stays unchanged.
                a.dismiss();

            }
        });

        newbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no sticker was selected, updatetxt changes no view, but lock entries with
                // empty text are still replaced below.
                String newtxts = text.getText().toString();
                updatetxt(newtxts);
                for (int t = 0; t < array_lock.size(); t++) {
                    // Every entry whose text equals the old text is replaced, so entries that
                    // share a text are renamed together. The new entry has a null icon, so an
                    // image entry renamed here loses its icon.
                    if (array_lock.get(t).stickertext.equals(b)) {
                        currentLockItem = new LockListClass();
                        currentLockItem.stickertext = newtxts;
                        currentLockItem.icon = null;
                        array_lock.set(t, currentLockItem);
                    }

                }
                AppConstant.select_txt = newtxts;
                // The list is rebuilt so the renamed entries show up.
                locklistadpt = new LockListAdapter(c, array_lock);
                lockListView.setAdapter(locklistadpt);
                a.dismiss();
            }
        });
        a.show();
    }

    /**
     * Sets the text on every selected sticker, so when several are selected they all get the same
     * text.
     */
    public static void updatetxt(String editStickerText) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView txtStkr = (AutofitCusTextView) nextChild;
                if (txtStkr.getBorderVisibility()) {
                    txtStkr.setText(editStickerText);
                }
            }
        }

    }

}
