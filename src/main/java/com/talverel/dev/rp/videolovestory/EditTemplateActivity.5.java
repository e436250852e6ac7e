package com.talverel.dev.rp.videolovestory;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.rp.videolovestory.adapter.FontAdapter;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.stickerview.HelperImgFunctions;
import com.talverel.dev.rp.videolovestory.stickerview.TextStickerDetail;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener
{
    static RelativeLayout outputFrame;
    static ListView lockListView;
    static LockListClass currentLockItem;
    static int editLastSticker;
    public static Bitmap final_bitmap;
    static EditTemplateActivity instance;
    public static LockListAdapter locklistadpt;
    public static ArrayList<LockListClass> array_lock=new ArrayList<>();

    RelativeLayout captureLayout;
    ImageView backButtonImage;
    ImageView backgroundImage;
    LinearLayout bottomLayout;
    RelativeLayout colorToolLayout;
    RelativeLayout layoutSpaceLayout;
    RelativeLayout fontOptionsPanel;
    RelativeLayout backgroundPanel;
    ImageView textColorIcon;
    ImageView shadowColorIcon;
    RelativeLayout fontPanel;
    SeekBar opacitySeekBar;
    RelativeLayout stickerListLayout;
    String[] fontFileNames;
    String[] fontFileNames2;
    RecyclerView fontListView;
    FontAdapter fontAdapter;
    String selectedFontName;
    int baseSize;
    int screenHeight;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Animation leftSwipeAnim;
    boolean cropped;
    BaseActivity  baseActivity;
    RelativeLayout addCardLayout;
    RelativeLayout addPageLayout;
    TextView cardCounter;

    String nextAction = "back";
    String backAction = "back";
    String addMoreCardAction = "addmorecard";
    String doneAction = "done";
    boolean addingNewCard = false;

    int cardIndex = 0;
    ArrayList<String> backgroundImages = new ArrayList<>();
    int selectedIndex=-1;

    @Override
    public void onBackPressed() {
    // Back opens the leave dialog instead of finishing the activity directly.
    onBackDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_template);

        // array_lock is static, so it is cleared here to keep entries from an earlier editor
        // instance from carrying over.
        array_lock.clear();
        // Static reference to the most recently created editor, overwritten on each onCreate.
        instance=EditTemplateActivity.this;
        baseActivity= BaseActivity.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // baseSize is the screen width in pixels; together with screenHeight it bounds decoded
        // gallery images.
        baseSize = dm.widthPixels;
        screenHeight = dm.heightPixels;


        fadeInAnimation= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.viewpush);
        fadeOutAnimation= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.right_swipe);
        leftSwipeAnim= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.left_swipe);



        findByID();
        Init();

        clickListner();



    }

    /**
     * Adds a text sticker from template values. w and h are in dp and converted to pixels, while
     * posx and posy are used as given. Any exception is swallowed. A malformed text_color
     * therefore fails only after the lock-list entry has been added, leaving an entry with no
     * sticker view.
     */
    public void AddStickerDefault(String text,String text_color,int posx,int posy,String textfont,int w,int h,String bgdrawable) {

       try{
        removeImageViewControll();

        // For Lock List
        currentLockItem = new LockListClass();
        currentLockItem.stickertext = text;
        currentLockItem.icon = null;
        currentLockItem.islock = false;


        array_lock.add(currentLockItem);

        TextStickerDetail  mTSD=new TextStickerDetail(1,"","",Color.parseColor("#4149b6"),100,Color.parseColor("#7641b6"),5,"0",0,255,0.0f,0.0f,200,200,0.0f,"",1);
        mTSD.setPOS_X(posx);
        mTSD.setPOS_Y(posy);

        mTSD.setWIDTH(HelperImgFunctions.dpToPx(EditTemplateActivity.this,w));
        mTSD.setHEIGHT(HelperImgFunctions.dpToPx(EditTemplateActivity.this,h));

        mTSD.setTEXT(text);

        mTSD.setFONT_NAME(textfont);


        mTSD.setTEXT_COLOR(Color.parseColor(text_color));
        mTSD.setTEXT_ALPHA(100);
        mTSD.setSHADOW_COLOR(Color.parseColor(text_color));
        mTSD.setSHADOW_PROG(1);
        mTSD.setBG_COLOR(0);

        mTSD.setBG_DRAWABLE(bgdrawable);
        mTSD.setBG_ALPHA(255);
        mTSD.setROTATION(0.0f);

         // When editLastSticker is 1, the last child of outputFrame is updated instead of a new
         // view being added, and the flag is reset. A last child that is not an AutofitCusTextView
         // throws here and is swallowed by the catch.
         if (editLastSticker == 1) {
             AutofitCusTextView edit_text=(AutofitCusTextView) outputFrame.getChildAt(outputFrame.getChildCount() - 1);
             edit_text.setTextInfo(mTSD);
             editLastSticker=0;
         } else {

             AutofitCusTextView mTextView = new AutofitCusTextView(EditTemplateActivity.this);
             outputFrame.addView(mTextView);
             mTextView.setTextInfo(mTSD);
             mTextView.setOnTouchCallbackListener(this);
             mTextView.setBorderVisibility(false);

         }





       }catch(Exception e){}
}

    public void setshadowclor() {
        try {

            // Replaces any earlier listener; each progress value is passed unchanged to
            // updateShadow_spread.
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updateShadow_spread(progress);
                }
            });
        } catch (Exception e) {
        }
    }
    public void AddTextScreen()
    {
        if(editLastSticker==1 && selectedFontName.equals("") )
        {
            Toast.makeText(EditTemplateActivity.this, "Sorry no text", Toast.LENGTH_SHORT).show();
        }
        Addtextdialog();

    }
    public void Addtextdialog()
    {
        final Dialog dialog = new Dialog(EditTemplateActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_txt);
        TextView titletxt=dialog.findViewById(R.id.dialogtitletxt);
        final EditText etext=dialog.findViewById(R.id.Addtext);
        final TextView closebtn=dialog.findViewById(R.id.closebtn);
        TextView donebtn=dialog.findViewById(R.id.donebtn);
        titletxt.setTypeface(Typeface.createFromAsset(getAssets(), AppConstant.fonttitle ));
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both branches reduce to non-empty text when editLastSticker is 0 or 1. Any other
                // value of the flag always falls through to the toast.
                if((editLastSticker==0 && etext.getText().length()!=0) || (editLastSticker==1 && etext.getText().length()!=0) )
                {
                    String select_txt=etext.getText().toString();
                    AddSticker(select_txt);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }
    public void ApplyTextColorfilter(int color) {
        Drawable sticker = ContextCompat.getDrawable( EditTemplateActivity.this, R.drawable.ic_color_24dp);
        if (sticker != null)
            sticker.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        textColorIcon.setImageDrawable(sticker);

    }
    public void ApplyShadowColorfilter(int color) {
        Drawable sticker = ContextCompat.getDrawable( EditTemplateActivity.this, R.drawable.ic_color_24dp);
        if (sticker != null)
            sticker.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        shadowColorIcon.setImageDrawable(sticker);
    }

    /**
     * Border visibility acts as the selection marker. Clearing it on every text sticker deselects
     * all of them, which setx, sety, getbitmapimg and setbitmapimg rely on.
     */
    public void removeImageViewControll() {
        int tChildCount = outputFrame.getChildCount();

        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                textView.setBorderVisibility(false);

            }
        }
    }

    public void fillFontarray() {

        // If listing the assets throws, this 30-slot array of nulls is kept, and each slot becomes
        // the path "font/null".
        fontFileNames = new String[30];

        AssetManager mngr = getAssets();
        try {
            fontFileNames = mngr.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontFileNames2 = new String[fontFileNames.length];
        for (int i = 0; i < fontFileNames.length; i++) {
            // Prefixes each name so the path is relative to the asset root, e.g. "a.ttf" becomes
            // "font/a.ttf".
            fontFileNames2[i] = "font/" + fontFileNames[i];

        }

        fontListView.hasFixedSize();
        fontListView.setLayoutManager(new LinearLayoutManager(EditTemplateActivity.this, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(EditTemplateActivity.this,fontFileNames2);
        fontListView.setAdapter(fontAdapter);
        fontListView.addOnItemTouchListener(new RecyclerItemClickListener(EditTemplateActivity.this, fontListView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

            Typeface.createFromAsset(getAssets(),fontFileNames2[position] );
                setTextFonts(fontFileNames2[position]);
         }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));



    }

    /**
     * Copies the background of the bordered sticker into AppConstant.dra. If several have borders,
     * the last one in child order wins; if none do, dra is left as it was.
     */
    public void getbitmapimg() {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    AppConstant.dra = textView.getbgimg();
                }
            }
        }
    }
    /**
     * Applies AppConstant.dra to every bordered sticker; a null dra is passed through as is.
     */
    public void setbitmapimg() {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    textView.setbgimg(AppConstant.dra);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case runs only when the result is RESULT_OK. Cancelled or failed picks leave the
        // editor unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleUCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    UCrop.getError(data);
                    setResultCancelled();
                    break;
                case 102:
                    // A background was picked for a new card.
                    if (resultCode == RESULT_OK) {
                        String bgImgPath = data.getExtras().getString("SELECTBG");
                        backgroundPanel.setVisibility(View.GONE);
                        fontOptionsPanel.setVisibility(View.GONE);
                        fontPanel.setVisibility(View.GONE);
                        colorToolLayout.setVisibility(View.GONE);
                        stickerListLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(fadeOutAnimation);
                        backgroundImages.add(bgImgPath);
                        if(array_lock!=null)
                            array_lock.clear();
                        outputFrame.removeAllViews();
                        cardIndex++;
                        // The counter is one-based, e.g. cardIndex 2 with three backgrounds reads
                        // "3/3".
                        cardCounter.setText(((cardIndex+1)+"/"+backgroundImages.size()));
                        String imagePath = "file:///android_asset/" + bgImgPath;
                        // Glide refuses to start a load for a destroyed activity, so the
                        // background load is skipped in that case.
                        if (AppConstant.isDestroyed(this)) {
                            return;
                        }
                        Glide.with(this)
                                .load(imagePath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(backgroundImage);

                    }
                    break;
                case 101:
                    // A photo was picked from the gallery.
                    if (resultCode == RESULT_OK) {
                        final Uri imageUri = data.getData();
                        try {
                            // The picked image is decoded at a size bounded by the screen width
                            // and height. A null result is reported and nothing is changed.
                            Bitmap bitmap = HelperImgFunctions.getBitmapFromUri(this, imageUri, baseSize, screenHeight);
                            if (bitmap == null) {
                                Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Drawable overWriteWith = new BitmapDrawable(getResources(), bitmap);

                            AppConstant.dra = overWriteWith;
                            AppConstant.select_txt="Photo";
                            // selectedIndex -1 means this card has no photo entry yet. The first
                            // photo appends an entry and remembers its index; later photos replace
                            // that same entry. onCardSaved resets it to -1 for the next card.
                            if(selectedIndex==-1)
                            {

                                backButtonImage.setImageDrawable(AppConstant.dra);
                                currentLockItem = new LockListClass();
                                currentLockItem.stickertext = "Photo";
                                currentLockItem.icon = AppConstant.dra;
                                currentLockItem.islock = false;
                                array_lock.add(currentLockItem);
                                selectedIndex=array_lock.size()-1;
                            }
                            else
                            {
                                backButtonImage.setImageDrawable(AppConstant.dra);

                                currentLockItem = new LockListClass();
                                currentLockItem.stickertext = "Photo";
                                currentLockItem.icon = AppConstant.dra;
                                currentLockItem.islock = false;
                                array_lock.set(selectedIndex,currentLockItem);
                            }


                            locklistadpt=new LockListAdapter(EditTemplateActivity.this,array_lock);
                            lockListView.setAdapter(locklistadpt);
                            // AppConstant.dra is shared with getbitmapimg and setbitmapimg, so it
                            // is cleared once the lock entry holds the drawable.
                            AppConstant.dra=null;

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 100:
                    // A photo was picked and is passed on to be cropped.
                    if (resultCode == RESULT_OK) {
                        final Uri ImgUri = data.getData();
                        cropImage(ImgUri);
                        // cropped is set once the crop has been started, not when it finishes.
                        cropped = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onTouchDown(View v) {
        removeImageViewControll();
    }

    @Override
    public void onTouchUp(View v) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onEdit(View v,String sticker_txt) {

    }

    /**
     * Moves only the bordered stickers by a relative offset in pixels; unselected stickers stay
     * put.
     */
    public void setx(float x)
    {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    textView.setX(textView.getX()+x);
                }
            }
        }
    }
    public void sety(float y)
    {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    textView.setY(textView.getY()+y);
                }
            }
        }
    }

    /**
     * Saves the current card off the main thread and then advances on the main thread.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {
            return saveCardImage(params);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            onCardSaved(result);
        }

        // Renders the card to a JPEG in the card directory.
        protected Void saveCardImage(Void... params) {
            final_bitmap = loadBitmapFromView(captureLayout);

            if(final_bitmap!=null)
            {
                // An odd width or height is rounded up by one so both video dimensions are even,
                // e.g. a 1081x1919 bitmap gives 1082x1920. The bitmap itself keeps its odd size.
                BaseActivity.VIDEO_WIDTH  = (final_bitmap.getWidth() % 2 == 0)?final_bitmap.getWidth():final_bitmap.getWidth()+1;
                BaseActivity.VIDEO_HEIGHT = (final_bitmap.getHeight() % 2 == 0)?final_bitmap.getHeight():final_bitmap.getHeight()+1;
            }
            if(!FileUtil.CARD_DIRECTORY.exists()) {
                FileUtil.CARD_DIRECTORY.mkdirs();
            }

            // File names are one-based and zero-padded to two digits: cardIndex 0 gives img01.jpg,
            // 9 gives img10.jpg, and 99 widens to img100.jpg. An existing file of that name is
            // deleted first, so saving a card again replaces its image.
            File imageDirectory = new File(FileUtil.CARD_DIRECTORY, String.format("img%02d.jpg", cardIndex+1));
            FileOutputStream fos = null;
            try {
                if(imageDirectory.exists()) {
                    FileUtil.deleteFile(imageDirectory);
                }
                fos = new FileOutputStream(imageDirectory);
                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                FileUtil.RefreshGallery(EditTemplateActivity.this, imageDirectory.getPath());

                // The shared bitmap is recycled here, so final_bitmap must not be drawn or
                // compressed again after a save.
                final_bitmap.recycle();
                FileUtil.RefreshGallery(EditTemplateActivity.this,imageDirectory.getPath());

                // Each successful save appends its path, so SelectedThemeArray lists the cards in
                // the order they were saved. A failed write skips this step.
                AppConstant.SelectedThemeArray.add(imageDirectory.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Moves on to the next card, or leaves the editor once the last card is saved.
        protected void onCardSaved(Void result) {
            if (backgroundImages.size() > 0) {
                if (cardIndex < backgroundImages.size() - 1) {
                    cardIndex++;
                    backButtonImage.setImageDrawable(null);
                    selectedIndex=-1;
                    // The add-page control is shown only while the last background is being
                    // edited.
                    addPageLayout.setVisibility(cardIndex == backgroundImages.size() - 1 ? View.VISIBLE : View.GONE);
                    cardCounter.setText((cardIndex+1) + "/" + backgroundImages.size());
                    SetBg();
                    AddStickers();
                } else {
                    if (addingNewCard) {
                        nextAction = addMoreCardAction;
                        // For Play Store users without REMOVE_ADS this returns after showing the
                        // ad, so SelectCardScreen is not called here; nextAction records which
                        // screen was due.
                        if (FastSave.getInstance().getBoolean( "GOOGLE_PLAY_STORE_USER_ONLY", false) && !FastSave.getInstance().getBoolean( "REMOVE_ADS", false)) {
                            ShowAdMobInterstitialAd();
                            return;
                        }
                        SelectCardScreen();
                        return;
                    } else {
                        nextAction = doneAction;
                        if (FastSave.getInstance().getBoolean( "GOOGLE_PLAY_STORE_USER_ONLY", false) && !FastSave.getInstance().getBoolean( "REMOVE_ADS", false)) {
                            ShowAdMobInterstitialAd();
                            return;
                        }
                        PreviewScreen();
                        return;
                    }
                }
            }
        }
    }

    public void NewCardAdddialog(){

        // Set as soon as the dialog opens, before OK or cancel is chosen; onCardSaved reads it to
        // choose card selection instead of preview.
        addingNewCard = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(EditTemplateActivity.this, R.style.AlertDialog);
        builder.setMessage("\n Do you want to add new card for story ?");
        TextView tv = new TextView(this);
        tv.setText("Add New Card");
        tv.setBackgroundResource(R.drawable.pinkrectangle);

        tv.setPadding(20,20,20,20);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        builder.setCustomTitle(tv);
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                AlertDialog dialog1=builder.create();
                dialog1.dismiss();
                removeImageViewControll();
                // Borders are hidden before the capture so the selection outline is not rendered
                // into the saved card image.
                new SaveImage().execute();

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                AlertDialog dialog1=builder.create();
                dialog1.dismiss();

            }
        });
        builder.show();
    }



    public void PreviewScreen(){

        TedPermission.with(EditTemplateActivity.this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        // Edit mode is cleared before PreviewActivity starts and this editor
                        // finishes. If permission is denied, nothing happens and the editor stays
                        // open.
                        baseActivity.isEditModeEnable  = false;
                        startActivity(new Intent(EditTemplateActivity.this, PreviewActivity.class));
                        finish();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                })
                .check();
    }


    @Override
    public void onDelete() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }
}
