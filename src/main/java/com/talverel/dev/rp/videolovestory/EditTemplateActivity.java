/*
 * Lets the user decorate a sequence of story cards. Each card has an asset background, an optional
 * gallery photo in canvasImage, and text or image stickers held as AutofitCusTextView children of
 * the static outputFrame. array_lock mirrors those stickers as layer entries shown in
 * lockListView. The selected sticker is whichever has its border visible, and the color, shadow,
 * font, move and text-edit helpers all act on bordered stickers. Saving renders captureLayout to a
 * numbered JPEG in a background task, then either loads the next background or, after the last
 * card, opens the card picker or the preview. An interstitial may show first, and its close
 * handler resumes through nextAction.
 */
package com.talverel.dev.rp.videolovestory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.rp.videolovestory.adapter.FontAdapter;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.adapter.StickerListAdapter;
import com.talverel.dev.rp.videolovestory.classes.CardDetail;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.stickerview.HelperImgFunctions;
import com.talverel.dev.rp.videolovestory.stickerview.TextStickerDetail;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.talverel.dev.rp.videolovestory.utils.MultiTouch;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;
import com.talverel.dev.rp.videolovestory.utils.RepeatListener;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener {
    /**
     * Static so that the static helpers (geticon, gettext, setlockclick, updatetxt,
     * updateStickerText) can reach the stickers without an instance. findByID reassigns it on
     * every onCreate.
     */
    static RelativeLayout outputFrame;
    static ListView lockListView;
    /**
     * Scratch holder for the layer entry being built. Every add method and updateStickerText
     * overwrite it before adding it to array_lock or setting it there.
     */
    static LockListClass currentLockItem;
    /**
     * Rebuilt with a new LockListAdapter after most changes to array_lock. deleteItem and the lock
     * toggle only call notifyDataSetChanged, so it must already be set when they run.
     */
    public static LockListAdapter locklistadpt;
    static EditTemplateActivity instance;
    public final static int REQUEST_GALLERY_IMAGE = 100;
    public final static int REQUEST_CANVASIMAGE = 101;
    public final static int REQUEST_MORECARD = 102;
    /**
     * Chooses what NextScreen does once an interstitial closes or cannot be shown. Callers set it
     * to backAction, addMoreCardAction or doneAction just before ShowAdMobInterstitialAd, and
     * NextScreen compares it case-insensitively.
     */
    String nextAction = "back";
    String backAction = "back";
    String addMoreCardAction = "addmorecard";
    String doneAction = "done";
    /**
     * Set true by NewCardAdddialog and false by the save button. After the last card is written,
     * onCardSaved reads it to choose between picking another background and going to the preview.
     */
    boolean addingNewCard = false;
    /**
     * Layer list, one entry per sticker or photo on the current card, matched to stickers by
     * stickertext. It is static, so it outlives the activity. onCreate, AddStickers and the start
     * of a new card all clear it.
     */
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();
    /**
     * When 1, the next AddSticker, AddImageSticker, AddDefaultImageSticker or AddStickerDefault
     * call reuses the last outputFrame child through setTextInfo, then sets this back to 0. The
     * add-text button sets it to 0 before opening the dialog.
     */
    static int editLastSticker;
    /**
     * Filled by SaveImage from captureLayout and recycled once the JPEG is written. After that it
     * can no longer be drawn, so any reader must run before the recycle.
     */
    public static Bitmap final_bitmap;
    RelativeLayout captureLayout, toolsLayout, textColorPanel, stickerListCloseLayout, shadowColorPanel, stickerListLayout, fontOptionsPanel, fontStyleCloseLayout, textToolLayout, textColorCloseLayout, textColorButton, addTextButton, textColorPickerLayout, shadowColorPickerLayout, shadowButton,fontButton,shadowColorCloseLayout, topBarLayout, editorLayout;
    LinearLayout bottomLayout, addImagesButton, layerLayout, textButton, stickerButton;
    ImageView backgroundImage, canvasImage, textColorIcon, shadowColorIcon;
    ImageView layerImage, saveImage, addCardImage, textImage, stickerImage;
    TextView titleText;
    BaseActivity baseActivity;
    RecyclerView fontListView;
    /**
     * Both start white and seed the picker dialogs' initial color. Only the picker's OK button
     * changes them. The alpha sliders recolor stickers without storing the result here, so every
     * slider move starts from the last picked color.
     */
    private int currentTextColor = Color.WHITE, currentShadowColor = Color.WHITE;
    SeekBar shadowSpreadSeekBar;
    StickerListAdapter stickerAdapter;
    RecyclerView stickerRecyclerView;
    ArrayList<String> stickerList;
    String[] fontFileNames, fontFileNames2;
    FontAdapter fontAdapter;
    AlphaSlider textAlphaSlider, shadowAlphaSlider;
    /**
     * Besides bounding images, it places the default title. For a 1080-pixel-wide screen,
     * AddStickers uses x = 1080/8 = 135 and y = 1080/4 = 270, and MultiTouch on canvasImage
     * receives 1080/3 = 360.
     */
    int baseSize;
    String currentText;
    int screenHeight;
    String selectedFontName;
    /**
     * Set true only after a crop has been started from a REQUEST_GALLERY_IMAGE result.
     * handleUCropResult reads it to decide between replacing the selected sticker's background and
     * adding a new image sticker.
     */
    boolean cropped;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Animation pushAnim,rightSwipeAnim,leftSwipeAnim;
    int backgroundIndex = 0;
    ArrayList<String> backgroundImages = new ArrayList<>();
    int selectedLockIndex = -1;

    /**
     * Loads ads only when REMOVE_ADS is unset and the device is online. EEA users who have no
     * recorded consent go through EUGeneralClass.DoConsentProcess first. Everyone else goes
     * straight to AdsProcess. Because onResume calls this, each resume can start a fresh
     * interstitial load.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(EditTemplateActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        EUGeneralClass.DoConsentProcess(EditTemplateActivity.this, EditTemplateActivity.this);
                    } else {
                        AdsProcess();
                    }
                } else {
                    AdsProcess();

                }
            }

        }
    }

    RelativeLayout footerLayout;

    RelativeLayout addPageLayout;

    /**
     * Zero-based index of the card being edited. It drives the counter (index 0 of 3 backgrounds
     * shows "1/3"), which background SetBg loads, and the saved file name.
     */
    int cardIndex = 0;
    TextView cardCounter;

    /**
     * Only users flagged GOOGLE_PLAY_STORE_USER_ONLY get an interstitial. For anyone else
     * interstitialAd stays null, and ShowAdMobInterstitialAd goes straight to NextScreen.
     */
    private void AdsProcess() {
        boolean IsGooglePlayUser = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (IsGooglePlayUser)
            LoadAdMobInterstitialAd();
    }

    /**
     * Finishes without writing the current card. Cards already saved stay in the card directory
     * and in AppConstant.SelectedThemeArray.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * Does nothing when SelectCardThemeActivity.Templatelist is empty, which leaves the sticker
     * and font lists, the shadow listener and the layer adapter unset. Otherwise it prepares the
     * first card and then the tool panels.
     */
    private void Init() {
        stickerList = new ArrayList<>();
        if (SelectCardThemeActivity.Templatelist.size() > 0) {
            // Assigns the theme's own list, not a copy. The REQUEST_MORECARD branch later appends
            // to backgroundImages, which also grows the theme's BgArray.
            backgroundImages = SelectCardThemeActivity.Templatelist.get(AppConstant.SelectedTheme).BgArray;
            // Evaluated left to right as int addition and then string concatenation. With
            // cardIndex 0 and five backgrounds this gives 1 + "/" + 5, i.e. "1/5".
            cardCounter.setText(cardIndex + 1 + "/" + backgroundImages.size());
            addPageLayout.setVisibility(View.GONE);
            // Both tool icons start tinted with colorAccent, while currentTextColor and
            // currentShadowColor start white. The icons only follow the picked colors after a pick
            // or a slider move.
            ApplyTextColorfilter(ContextCompat.getColor(this, R.color.colorAccent));
            ApplyShadowColorfilter(ContextCompat.getColor(this, R.color.colorAccent));
            fillFontarray();
            fillStickerArray();
            setshadowclor();
            SetBg();
            AddStickers();
            locklistadpt = new LockListAdapter(EditTemplateActivity.this, array_lock);
            lockListView.setAdapter(locklistadpt);
        }
    }

    /**
     * Builds the request, adding the npa extras bundle for AdMobAdapter when
     * SHOW_NON_PERSONALIZE_ADS is set, then starts the load. Exceptions are printed and leave
     * interstitialAd as far as it was assigned. In that case ShowAdMobInterstitialAd falls back to
     * NextScreen.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder_Ad_Request = new AdRequest.Builder();
            boolean shouldShow = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (shouldShow) {
                adRequest = builder_Ad_Request.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = builder_Ad_Request.build();
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                // Closing the ad is the point where navigation resumes. NextScreen runs whichever
                // action was stored in nextAction before the ad was shown.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    NextScreen();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on nextAction. "back" finishes, "addmorecard" opens the background picker and
     * "done" opens the preview. Any other value does nothing, and the field starts as "back".
     */
    private void NextScreen() {
        if (nextAction.equalsIgnoreCase(backAction))
            BackScreen();
        else if (nextAction.equalsIgnoreCase(addMoreCardAction))
            SelectCardScreen();
        else if (nextAction.equalsIgnoreCase(doneAction))
            PreviewScreen();

    }

    /**
     * Shows a non-cancelable confirmation. OK deselects all stickers and then starts SaveImage, so
     * no selection border is drawn into the captured JPEG. Cancel only deselects.
     */
    private void SaveDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_save, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialog);
        alert.setCancelable(false);
        alert.setView(alertLayout);

        TextView txt_message = (TextView) alertLayout.findViewById(R.id.dialog_txt_message);
        TextView dialog_btn_ok = (TextView) alertLayout.findViewById(R.id.dialog_btn_ok);
        TextView dialog_btn_cancel = (TextView) alertLayout.findViewById(R.id.dialog_btn_cancel);
        boolean AdsOff = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Unless ads are removed, a medium-rectangle banner is added to the dialog's ad_layout.
        // Any failure is printed and the dialog still opens without it.
        if (!AdsOff) {
            try {

                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest.Builder builder_Ad_Request = new AdRequest.Builder();
                AdRequest.Builder request;
                AdRequest ad_request;
                boolean shouldShow = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                if (shouldShow) {
                    request = builder_Ad_Request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    ad_request = request.build();
                } else {
                    request = builder_Ad_Request;
                    ad_request = request.build();
                }

                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
                adView.loadAd(ad_request);

                // FILL_PARENT is the older name of MATCH_PARENT, so the banner spans the ad
                // layout's width.
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout adLayout = (RelativeLayout) alertLayout.findViewById(R.id.ad_layout);
                adLayout.addView(adView, adParams);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        txt_message.setText("Would to like to save this card?");

        // Listeners are attached after show() because the button views come from the inflated
        // layout, not from the dialog. Each button must dismiss the dialog itself.
        AlertDialog dialog = alert.show();

        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeImageViewControll();
                new SaveImage().execute();
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeImageViewControll();
            }
        });
    }

    /**
     * The picked background comes back in onActivityResult under REQUEST_MORECARD, with its asset
     * path in the SELECTBG extra.
     */
    private void SelectCardScreen() {
        Intent intent = new Intent(EditTemplateActivity.this, SelectCardBgActivity.class);
        startActivityForResult(intent, REQUEST_MORECARD);
    }

    private void SetBg() {
        CardDetail cd = new CardDetail();
        ArrayList<String> strArray = SelectCardThemeActivity.Templatelist.get(AppConstant.SelectedTheme).getBgArray();
        if (cardIndex < strArray.size()) {

            String url = "";
            switch (cardIndex) {
                case 0:
                    url = "file:///android_asset/" + strArray.get(0);
                    break;
                case 1:
                    url = "file:///android_asset/" + strArray.get(1);
                    break;
                case 2:
                    url = "file:///android_asset/" + strArray.get(2);
                    break;
                case 3:
                    url = "file:///android_asset/" + strArray.get(3);
                    break;
                case 4:
                    url = "file:///android_asset/" + strArray.get(4);
                    break;
                default:
                    // Only the first five backgrounds are shown
                    return;
            }
            // Glide.with rejects a destroyed activity, so the load is skipped once the activity
            // has been destroyed.
            if (!AppConstant.isDestroyed(EditTemplateActivity.this))
                Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
        }
    }

    /**
     * Starts the current card with its default text sticker, the category's title, after clearing
     * the previous card's stickers and layer list.
     */
    private void AddStickers() {
        outputFrame.removeAllViews();
        array_lock.clear();
        // Arguments are the title text, its color, its position in pixels, the font asset name, a
        // 200×100 dp size that AddStickerDefault converts to pixels, and a background drawable key
        // of "0".
        AddStickerDefault(AppConstant.SelectedCategory, "#D81B60", baseSize / 8, baseSize / 4, "textfont.ttf", 200, 100, "0");
        // The adapter is recreated because array_lock was cleared and refilled in this method.
        locklistadpt = new LockListAdapter(EditTemplateActivity.this, array_lock);
        lockListView.setAdapter(locklistadpt);
    }

    /**
     * Shows the interstitial only if one exists and has finished loading. Otherwise NextScreen
     * runs at once, so navigation does not wait for a missing or unloaded ad.
     */
    private void ShowAdMobInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Does nothing when array_lock is empty. It first clears all borders, then lets setlockclick
     * border every sticker whose text equals the entry's stickertext. Two stickers with the same
     * text are therefore selected together. The position and text are stored in AppConstant for
     * other screens.
     */
    private void Unlocksticker(int position) {
        if (array_lock.size() > 0) {
            AppConstant.pos = position;
            removeImageViewControll();
            String select_text = array_lock.get(position).stickertext;
            setlockclick(select_text);
            AppConstant.select_txt = select_text;
            locklistadpt = new LockListAdapter(EditTemplateActivity.this, array_lock);
            lockListView.setAdapter(locklistadpt);

        }
    }

    /**
     * Recolors the selected stickers, tints the text-color icon, and rebases the alpha slider on
     * the new color.
     */
    private void changeTextColor(int color) {
        updateColor(color);
        ApplyTextColorfilter(color);
        textAlphaSlider.setColor(color);
    }

    /**
     * Same three steps for the shadow: bordered stickers, the shadow icon and the shadow alpha
     * slider.
     */
    private void changeshadowColor(int color) {
        updateShadowColor(color);
        ApplyShadowColorfilter(color);
        shadowAlphaSlider.setColor(color);
    }

    RelativeLayout saveLayout;

    /**
     * Must run after findByID and Init, because it dereferences their views and stickerAdapter.
     * Panels are switched by hiding every other panel before showing one. leftSwipeAnim marks
     * moving deeper into a tool, and rightSwipeAnim marks returning.
     */
    private void clickListner() {

        // A tap on the card first closes an open layer list. Only when the list is already hidden
        // does the tap clear the selection. The layer icon is set to off in both cases.
        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                } else {
                    removeImageViewControll();
                }
                layerImage.setImageResource(R.drawable.layer_off);
            }
        });

        // The four arrow handlers come in pairs of opposite steps of 2: this one and downArrow use
        // sety with -2 and +2, and leftArrow and rightArrow use setx with -2 and +2.
        upArrow.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
            public void onClick(View v) {
                sety(-2);
            }
        }));

        downArrow.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
            public void onClick(View v) {
                sety(+2);
            }
        }));

        leftArrow.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
            public void onClick(View v) {
                setx(-2);
            }
        }));

        rightArrow.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
            public void onClick(View v) {
                setx(+2);
            }
        }));

        // Clears the selection on any touch of the background but returns false, so the touch is
        // not consumed and other handlers still get it.
        backgroundImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeImageViewControll();
                return false;
            }
        });

        addPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCardAdddialog();
            }
        });

        canvasImage.setOnTouchListener(new MultiTouch(canvasImage, baseSize / 3, 500));
        // Toggles the layer list and keeps the layer icon in step with its visibility.
        layerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                    layerImage.setImageResource(R.drawable.layer_off);
                } else {
                    lockListView.setVisibility(View.VISIBLE);
                    layerImage.setImageResource(R.drawable.layer_on);
                }
            }
        });

        // Toggles the lock state of the tapped layer
        lockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Instead of flipping islock in place, a new entry copying icon and stickertext
                // replaces the tapped one. The two branches differ only in the new islock value.
                LockListClass llc;
                if (array_lock.get(position).islock) {

                    llc = new LockListClass();
                    llc.icon = array_lock.get(position).icon;
                    llc.stickertext = array_lock.get(position).stickertext;
                    llc.islock = false;

                } else {

                    llc = new LockListClass();
                    llc.icon = array_lock.get(position).icon;
                    llc.stickertext = array_lock.get(position).stickertext;
                    llc.islock = true;
                }
                // The entry is replaced and the list notified before Unlocksticker rebuilds the
                // adapter and moves the selection to this layer's sticker.
                array_lock.set(position, llc);
                locklistadpt.notifyDataSetChanged();
                // Tapping a layer also selects its sticker.
                Unlocksticker(position);

            }
        });

        // Hides every other panel, slides the sticker list in, and refreshes its adapter so the
        // list shows the current stickerList.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.VISIBLE);
                stickerListLayout.startAnimation(leftSwipeAnim);
                stickerAdapter.notifyDataSetChanged();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                textToolLayout.startAnimation(leftSwipeAnim);
            }
        });
        // Picks an image from the media store. The result is handled under REQUEST_CANVASIMAGE,
        // where it is decoded within the screen size and shown in canvasImage.
        addImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CANVASIMAGE);

            }
        });
        // Returns from any tool panel to the bottom bar. stickerListCloseLayout does exactly the same.
        textToolCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(rightSwipeAnim);
            }
        });
        stickerListCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(rightSwipeAnim);
            }
        });
        // Resetting editLastSticker makes the dialog add a new text sticker rather than overwrite
        // the last child of outputFrame.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLastSticker = 0;
                AddTextScreen();

            }
        });
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.VISIBLE);
                textColorPanel.startAnimation(leftSwipeAnim);
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.VISIBLE);
                fontOptionsPanel.startAnimation(leftSwipeAnim);
            }
        });
        // Closing the color, shadow or font sub-panel returns to the text tool panel, not the
        // bottom bar. The shadow and font close handlers below follow the same pattern.
        textColorCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                textToolLayout.startAnimation(rightSwipeAnim);
            }
        });
        shadowColorCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                textToolLayout.startAnimation(rightSwipeAnim);
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.VISIBLE);
                shadowColorPanel.startAnimation(leftSwipeAnim);
            }
        });
        fontStyleCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                textColorPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                shadowColorPanel.setVisibility(View.GONE);
                textToolLayout.setVisibility(View.VISIBLE);
                textToolLayout.startAnimation(rightSwipeAnim);
            }
        });
        // Marks this save as a final one (no new card), brings back the bottom bar if a tool panel
        // was open, closes the layer list, and only then asks for confirmation.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingNewCard = false;
                if (!bottomLayout.isShown()) {
                    textColorPanel.setVisibility(View.GONE);
                    fontOptionsPanel.setVisibility(View.GONE);
                    shadowColorPanel.setVisibility(View.GONE);
                    textToolLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(rightSwipeAnim);
                }
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                    layerImage.setImageResource(R.drawable.layer_off);
                }
                SaveDialog();
            }
        });
        textColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on currentTextColor. Its change and select callbacks only log,
                // so stickers change only when OK is pressed.
                ColorPickerDialogBuilder
                        .with(EditTemplateActivity.this)
                        .setTitle("Color picker")
                        .initialColor(currentTextColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .showAlphaSlider(false)
                        .showColorEdit(false)
                        .showLightnessSlider(false)
                        .setOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                            }
                        })
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d("onColorSelected:", " 0x" + Integer.toHexString(selectedColor));

                            }
                        })

                        .setPositiveButton("ok", new ColorPickerClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The color is stored before it is applied, so the alpha slider
                                // and the next picker start from it. The toast lists each non-null
                                // color as uppercase hex, e.g. 0xffff0000 gives "#FFFF0000". If
                                // every color is null, no toast is shown.
                                currentTextColor = selectedColor;
                                changeTextColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }
                                    if (sb != null)
                                        Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(EditTemplateActivity.this, android.R.color.holo_blue_bright))
                        .build()
                        .show();
            }
        });
        shadowColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(EditTemplateActivity.this)
                        .setTitle("Color picker")
                        .initialColor(currentShadowColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .showAlphaSlider(false)
                        .showColorEdit(false)
                        .showLightnessSlider(false)
                        .setOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                            }
                        })
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d("onColorSelected:", " 0x" + Integer.toHexString(selectedColor));

                            }
                        })

                        .setPositiveButton("ok", new ColorPickerClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Same flow for the shadow color, using currentShadowColor and
                                // changeshadowColor.
                                currentShadowColor = selectedColor;
                                changeshadowColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }
                                    if (sb != null)
                                        Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(EditTemplateActivity.this, android.R.color.holo_blue_bright))
                        .build()
                        .show();
            }
        });

        textAlphaSlider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                // The new color is derived from currentTextColor each time rather than from the
                // previous slider result, so slider moves do not compound. The result is applied
                // but not stored.
                int newColor = Utils.adjustAlpha(value, currentTextColor);
                changeTextColor(newColor);
                Log.e("change value:", "" + value);
            }
        });
        shadowAlphaSlider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                // Same for the shadow, derived from currentShadowColor.
                int newColor = Utils.adjustAlpha(value, currentShadowColor);
                changeshadowColor(newColor);
                Log.e("change shadowvalue:", "" + value);
            }
        });

    }

    /**
     * Removes every layer entry whose text equals item. The i-- after a removal re-checks the
     * index that now holds the next entry. For ["A","A","B"] and item "A", both "A" entries go and
     * "B" stays. locklistadpt must already exist.
     */
    public static void deleteItem(String item, Activity context) {

        for (int i = 0; i < array_lock.size(); i++) {
            if (array_lock.get(i).stickertext.equals(item)) {
                array_lock.remove(i--);
            }
        }

        locklistadpt.notifyDataSetChanged();

    }

    /**
     * The crop output goes to a cache file named after the source's display name. If cacheFileFor
     * returns null, no crop is started. Output is limited to the screen width and height, and the
     * result returns under UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri sourceUri) {
        File destinationFile = cacheFileFor(queryName(getContentResolver(), sourceUri));
        if (destinationFile == null) {
            return;
        }
        Uri destinationUri = Uri.fromFile(destinationFile);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.colorPrimaryDark));
        options.setStatusBarColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.black));
        options.setActiveWidgetColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.colorPrimaryDark));

        UCrop.of(sourceUri, destinationUri)
                .withMaxResultSize(baseSize, screenHeight)
                .withOptions(options)
                .start(this);

    }

    /**
     * getName keeps only the last path segment of displayName, e.g. "a/b.jpg" becomes
     * cacheDir/b.jpg. The canonical parent must then equal the canonical cache directory. A name
     * of ".." resolves above the cache directory, so it fails this test. Failures and IOException
     * both return null.
     */
    private File cacheFileFor(String displayName) {
        File cacheDir = getCacheDir();
        File file = new File(cacheDir, new File(displayName).getName());
        try {
            File parent = file.getCanonicalFile().getParentFile();
            if (parent != null && parent.equals(cacheDir.getCanonicalFile())) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds stickerList from the "Stickers" asset folder, prefixing each entry with the folder,
     * e.g. "x.png" becomes "Stickers/x.png". If the listing throws, the list stays empty and the
     * adapter shows nothing.
     */
    private void fillStickerArray() {

        if (stickerList.size() > 0) {
            stickerList.clear();
        }

        try {
            String imageSlug = "Stickers";
            String[] imageList = getAssets().list(imageSlug);
            for (int lengthIndex = 0; lengthIndex < imageList.length; lengthIndex++) {
                stickerList.add(imageSlug + "/" + imageList[lengthIndex]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerRecyclerView.hasFixedSize();
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(EditTemplateActivity.this, LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerListAdapter(EditTemplateActivity.this, stickerList);
        stickerRecyclerView.setAdapter(stickerAdapter);

        stickerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                try {
                    // The drawable is handed over through the static AppConstant.stickerDrawable instead of as
                    // an argument, so it must be set before AddImageSticker runs.
                    InputStream stream = getAssets().open(stickerList.get(position));
                    AppConstant.stickerDrawable = Drawable.createFromStream(stream, null);
                    stream.close();
                    // The sticker's text is "img_sticker" plus a timestamp with one-second
                    // resolution. Layers and stickers are matched by this text elsewhere.
                    String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());

                    AddImageSticker("img_sticker" + timeStamp);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            public void onItemLongClick(View view, int position) {
            }
        }));

    }

    // When 1, the next added sticker replaces the last child of the output frame instead of adding a new one
    RelativeLayout textToolCloseLayout;
    ImageView upArrow, downArrow, leftArrow, rightArrow;

    /**
     * Must run before Init and clickListner, which both use these fields. It also assigns the
     * static outputFrame and lockListView used by the static helpers.
     */
    private void findByID() {
        saveLayout = (RelativeLayout) findViewById(R.id.btn_done);
        addPageLayout = (RelativeLayout) findViewById(R.id.rel_addpage);
        cardCounter = (TextView) findViewById(R.id.txt_page_info);
        upArrow = (ImageView) findViewById(R.id.up);
        downArrow = (ImageView) findViewById(R.id.down);
        leftArrow = (ImageView) findViewById(R.id.left);
        rightArrow = (ImageView) findViewById(R.id.right);
        captureLayout = (RelativeLayout) findViewById(R.id.main_layout);
        backgroundImage = (ImageView) findViewById(R.id.imageview_card_design);
        canvasImage = (ImageView) findViewById(R.id.imageview_canvas);
        outputFrame = (RelativeLayout) findViewById(R.id.frame_output);
        layerLayout = (LinearLayout) findViewById(R.id.layer_layout);
        lockListView = (ListView) findViewById(R.id.layer_list);
        layerImage = (ImageView) findViewById(R.id.layer_img);
        bottomLayout = (LinearLayout) findViewById(R.id.main_option_layout);
        stickerButton = (LinearLayout) findViewById(R.id.stickerbtn);
        textButton = (LinearLayout) findViewById(R.id.textbtn);
        addImagesButton = (LinearLayout) findViewById(R.id.addimagesbtn);
        textToolLayout = (RelativeLayout) findViewById(R.id.text_tool_layout);
        addTextButton = (RelativeLayout) findViewById(R.id.addtxt);
        textColorButton = (RelativeLayout) findViewById(R.id.colortxt);
        shadowButton = (RelativeLayout) findViewById(R.id.textshadow);
        textColorCloseLayout = (RelativeLayout) findViewById(R.id.textcolor_layout_close);
        textToolCloseLayout = (RelativeLayout) findViewById(R.id.text_tool_layout_close);
        textColorPanel = (RelativeLayout) findViewById(R.id.textcolor_layout);
        fontButton = (RelativeLayout) findViewById(R.id.styletxt);
        textColorPickerLayout = (RelativeLayout) findViewById(R.id.rel_textcolorpicker);
        shadowColorPickerLayout = (RelativeLayout) findViewById(R.id.rel_shadowcolorpicker);
        textColorIcon = (ImageView) findViewById(R.id.ic_TextColor);
        shadowColorIcon = (ImageView) findViewById(R.id.ic_ShadowColor);
        textAlphaSlider = (AlphaSlider) findViewById(R.id.textcolor_alpha_slider);
        shadowAlphaSlider = (AlphaSlider) findViewById(R.id.shadowcolor_alpha_slider);
        fontOptionsPanel = (RelativeLayout) findViewById(R.id.font_style_layout);
        fontStyleCloseLayout = (RelativeLayout) findViewById(R.id.fonttype_layout_close);
        fontListView = (RecyclerView) findViewById(R.id.rv_font_list);
        shadowColorPanel = (RelativeLayout) findViewById(R.id.shadowcolor_layout);
        shadowColorCloseLayout = (RelativeLayout) findViewById(R.id.shadowcolor_layout_close);
        shadowSpreadSeekBar = (SeekBar) findViewById(R.id.seekbar_txtshadow_radius);
        stickerListLayout = (RelativeLayout) findViewById(R.id.stickerlist_layout);
        stickerListCloseLayout = (RelativeLayout) findViewById(R.id.stickerlist_layout_close);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.rv_sticker_list);
    }

    /**
     * Returns the text of the last bordered sticker in child order, or "" when none is bordered.
     * Its loop is identical to gettext.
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
     * updateStickerText uses this to pre-fill the edit dialog and to find which layer entries to
     * rename. It returns "" when nothing is selected.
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

    /**
     * Adds a layer entry whose icon is AppConstant.stickerDrawable, then a sticker at the given
     * pixel position, with a size converted from dp and rotated by degree. Text and shadow use the
     * fully transparent color #00000000, so the text itself is not visible. Exceptions are
     * swallowed.
     */
    public void AddDefaultImageSticker(String sticker, int POS_X, int POS_Y, int sizeW, int sizeH, float degree) {
        try {

            AppConstant.img_bg = 0;
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = AppConstant.stickerDrawable;
            array_lock.add(currentLockItem);
            removeImageViewControll();
            TextStickerDetail txtStkrDetail = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            txtStkrDetail.setPOS_X(POS_X);
            txtStkrDetail.setPOS_Y(POS_Y);
            txtStkrDetail.setWIDTH(HelperImgFunctions.dpToPx(this, sizeW));
            txtStkrDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, sizeH));
            txtStkrDetail.setTEXT(sticker);
            txtStkrDetail.setFONT_NAME("textfont.ttf");
            txtStkrDetail.setTEXT_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setTEXT_ALPHA(100);
            txtStkrDetail.setSHADOW_COLOR(Color.parseColor("#00000000"));
            txtStkrDetail.setSHADOW_PROG(1);
            txtStkrDetail.setBG_COLOR(0);
            txtStkrDetail.setBG_DRAWABLE("0");
            txtStkrDetail.setBG_ALPHA(255);
            txtStkrDetail.setROTATION(degree);
            // In edit mode the last outputFrame child is overwritten, but the layer entry above
            // was still appended.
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

        } catch (Exception e) {

        }
        // Runs outside the try, so the shared drawable is cleared even after a failure and a later
        // add cannot reuse it.
        AppConstant.stickerDrawable = null;
    }

    /**
     * Callers must store the drawable in AppConstant.stickerDrawable first; it becomes the layer
     * icon. The sticker is placed at 0,0, sized 200×200 dp, unrotated, with transparent text.
     * select_txt is updated and the layer adapter rebuilt. Exceptions are swallowed.
     */
    public void AddImageSticker(String sticker) {
        try {

            AppConstant.select_txt = sticker;
            AppConstant.img_bg = 0;
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = AppConstant.stickerDrawable;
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
            locklistadpt = new LockListAdapter(this, array_lock);
            lockListView.setAdapter(locklistadpt);

        } catch (Exception e) {

        }
        AppConstant.stickerDrawable = null;
    }

    /**
     * Adds a visible text sticker at 0,0, sized 200×200 dp, with white text and black shadow. It
     * has no layer icon, and the shared drawable is cleared before building. Exceptions are
     * swallowed, and the layer adapter is rebuilt on success.
     */
    public void AddSticker(String sticker) {
        try {

            AppConstant.select_txt = sticker;
            AppConstant.img_bg = 0;
            removeImageViewControll();
            currentLockItem = new LockListClass();
            currentLockItem.stickertext = sticker;
            currentLockItem.icon = null;
            array_lock.add(currentLockItem);
            AppConstant.stickerDrawable = null;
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

    /**
     * A null result marks this activity's result as cancelled and stops. Otherwise the cropped URI
     * becomes this activity's RESULT_OK result before the bitmap is decoded from it.
     */
    private void handleUCropResult(Intent data) {
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
        try {
            // When cropping, the drawable is replaced only if AppConstant.stickerDrawable is non-null after
            // getbitmapimg(). Otherwise the cropped bitmap is dropped.
            if (cropped) {
                currentText = "";
                currentText = resultUri.getPath();
                // The cropped bitmap is decoded before getbitmapimg runs. It is only used if a
                // bordered sticker supplied a non-null background.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                getbitmapimg();
                if (AppConstant.stickerDrawable != null) {

                    AppConstant.stickerDrawable = new BitmapDrawable(getResources(), bitmap);
                    setbitmapimg();
                }
            } else if (!cropped) {

                currentText = "";
                currentText = resultUri.getPath();
                // Outside crop mode the decoded image becomes a new image sticker, named like the
                // sticker-list ones with a second-resolution timestamp.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                AppConstant.stickerDrawable = new BitmapDrawable(getResources(), bitmap);
                String stickerName = "img_sticker";
                String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
                stickerName = stickerName + timeStamp;
                AddImageSticker(stickerName);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Renders a view into a bitmap, measuring it first if it has not been measured yet
    @Nullable
    public static Bitmap loadBitmapFromView(final View inView) {

        // Returns null after any exception. For example, Bitmap.createBitmap throws for a zero
        // width, which happens when the measured width comes out as 0.
        Bitmap bitmap = null;
        try
        {

            // An unmeasured view gets an unconstrained measure and is laid out at the origin. A
            // measured view is redrawn at its current bounds and size.
            if (inView.getMeasuredHeight() <= 0)
            {
                inView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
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
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * "Go Back" sets nextAction to back. Without REMOVE_ADS it goes through the interstitial path,
     * otherwise it finishes at once. "Stay here" has no listener, so it only dismisses.
     */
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

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Go Back",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        nextAction = backAction;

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

    /**
     * Queries the provider for the uri and reads DISPLAY_NAME from the first row before closing
     * the cursor. cropImage uses the result as the base of the cache file name.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        assert returnCursor != null;
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Sets the result this activity returns to its caller, not the result of any request it made
     * itself.
     */
    private void setResultCancelled() {
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
    }

    /**
     * Applies an asset font path such as "font/x.ttf" to every bordered sticker. If none is
     * bordered, nothing changes.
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

    /**
     * The cropped image's URI goes back to the caller under the "path" extra with RESULT_OK.
     */
    private void setResultOk(Uri imagePath) {
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(RESULT_OK, intent);
    }

    /**
     * Casts every child without checking, so outputFrame must hold only AutofitCusTextView
     * children here. Each sticker ends bordered only if its text equals click_txt, so equal texts
     * are all selected.
     */
    public static void setlockclick(String click_txt) {
        int childCount = outputFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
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
     * Recolors every bordered sticker's text. If none is bordered, the call has no visible effect,
     * though the caller still tints the icon.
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
     * Same selection rule for the shadow color.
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
     * Passes the seek bar's progress through unchanged as each bordered sticker's shadow progress.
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

    /**
     * Static edit dialog for the selected sticker. oldText is captured when the dialog opens; if
     * it is "", the field starts empty. Done writes the new text, which may be empty, to every
     * bordered sticker and renames matching layer entries.
     */
    public static void updateStickerText(Activity c) {
        final Dialog dialog = new Dialog(c, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_txt);
        final String oldText = gettext();
        TextView title = (TextView) dialog.findViewById(R.id.dialogtitletxt);
        final EditText text = (EditText) dialog.findViewById(R.id.Addtext);
        TextView closebtn = (TextView) dialog.findViewById(R.id.closebtn);
        TextView donebtn = (TextView) dialog.findViewById(R.id.donebtn);
        if (!oldText.equals("")) {
            text.setText(oldText);
            text.setSelection(text.getText().length());
        }
        title.setTypeface(Typeface.createFromAsset(c.getAssets(), AppConstant.fonttitle));
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newtxts = text.getText().toString();
                updatetxt(newtxts);
                for (int t = 0; t < array_lock.size(); t++) {
                    // Every entry whose text equals the old text is replaced, so entries that
                    // share a text are renamed together. The new entry keeps the old one's icon
                    // and lock flag.
                    if (array_lock.get(t).stickertext.equals(oldText)) {
                        currentLockItem = new LockListClass();
                        currentLockItem.stickertext = newtxts;
                        currentLockItem.icon = array_lock.get(t).icon;
                        currentLockItem.islock = array_lock.get(t).islock;
                        array_lock.set(t, currentLockItem);
                    }

                }
                // The renamed text becomes the shared selection text, and the adapter is rebuilt
                // from the static list, using the passed activity as context.
                AppConstant.select_txt = newtxts;
                locklistadpt = new LockListAdapter(c, array_lock);
                lockListView.setAdapter(locklistadpt);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets the text of every bordered sticker. More than one sticker can be changed at once if
     * several are bordered.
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

    RelativeLayout layoutSpaceLayout;

    int selectedIndex=-1;

    /**
     * System back always goes through the confirmation dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
    onBackDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws. That is why
        // these calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_template);

        // Both lists are static and would otherwise carry the previous session's layers and saved
        // card paths into this one.
        array_lock.clear();
        AppConstant.SelectedThemeArray.clear();
        instance=EditTemplateActivity.this;
        baseActivity= BaseActivity.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // baseSize is the screen width in pixels; together with screenHeight it bounds decoded
        // gallery images and cropped images.
        baseSize = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // pushAnim is loaded here alongside the two swipe animations used by the panel handlers.
        pushAnim= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.viewpush);
        rightSwipeAnim= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.right_swipe);
        leftSwipeAnim= AnimationUtils.loadAnimation(EditTemplateActivity.this, R.anim.left_swipe);

        // Order matters: views are found, then Init fills lists and the first card, then
        // clickListner wires handlers that rely on both.
        findByID();
        Init();

        clickListner();

    }

    /**
     * Adds a text sticker whose text and shadow share text_color, at posx/posy in pixels, with w/h
     * converted from dp. The layer entry is added before the colors are parsed. Exceptions, such
     * as a malformed color string, are swallowed.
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

         // Same edit-last-child rule as the other add methods: overwrite the last child, then
         // clear editLastSticker.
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

    /**
     * Every progress change, including ones not made by the user, goes straight to
     * updateShadow_spread, so the bordered stickers follow the bar live.
     */
    public void setshadowclor() {
        try {

            shadowSpreadSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
    /**
     * Refuses with a toast only when editLastSticker is 1 and selectedFontName is empty. With
     * editLastSticker 0 the second check is short-circuited and never read.
     */
    public void AddTextScreen()
    {
        if(editLastSticker==1 && selectedFontName.equals("") )
        {
            Toast.makeText(EditTemplateActivity.this, "Sorry no text", Toast.LENGTH_SHORT).show();
            return;
        }
        Addtextdialog();

    }
    /**
     * Done adds a text sticker only for non-empty input; for editLastSticker 0 or 1 the condition
     * reduces to a length check. Empty input, or any other editLastSticker value, shows a toast.
     * The dialog closes in every case.
     */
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
    /**
     * SRC_ATOP paints the color only over the icon's opaque pixels, so the icon keeps its shape
     * while taking the chosen color.
     */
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
     * Hides every sticker's border, which deselects everything for the color, font, move and text
     * helpers that act on bordered stickers.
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

    /**
     * Lists the "font" asset folder and prefixes each name, e.g. "a.ttf" becomes "font/a.ttf". A
     * tap applies that path to every bordered sticker through setTextFonts.
     */
    public void fillFontarray() {

        fontFileNames = new String[30];

        AssetManager mngr = getAssets();
        try {
            fontFileNames = mngr.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontFileNames2 = new String[fontFileNames.length];
        for (int i = 0; i < fontFileNames.length; i++) {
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
     * Copies the background of the bordered sticker into AppConstant.stickerDrawable. If several have borders,
     * the last one in child order wins; if none do, stickerDrawable is left as it was.
     */
    public void getbitmapimg() {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    AppConstant.stickerDrawable = textView.getbgimg();
                }
            }
        }
    }
    /**
     * Applies AppConstant.stickerDrawable to every bordered sticker; a null stickerDrawable is passed through as is.
     */
    public void setbitmapimg() {
        int tChildCount = outputFrame.getChildCount();
        for (int i = 0; i < tChildCount; ++i) {
            View nextChild = outputFrame.getChildAt(i);
            if (nextChild instanceof AutofitCusTextView) {
                AutofitCusTextView textView = (AutofitCusTextView) nextChild;
                if (textView.getBorderVisibility()) {
                    textView.setbgimg(AppConstant.stickerDrawable);
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so cancelled pickers and crops leave the editor
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleUCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    UCrop.getError(data);
                    setResultCancelled();
                    break;
                case REQUEST_MORECARD:
                    // A background was picked for a new card.
                    if (resultCode == RESULT_OK) {
                        // The chosen asset path is appended as a new card. The previous card's
                        // layers, stickers and photo are cleared, selectedIndex is reset, and
                        // cardIndex advances. With three cards and cardIndex 2, it becomes 3 and
                        // the counter shows "4/4".
                        String bgImgPath = data.getExtras().getString("SELECTBG");
                        textColorPanel.setVisibility(View.GONE);
                        fontOptionsPanel.setVisibility(View.GONE);
                        shadowColorPanel.setVisibility(View.GONE);
                        textToolLayout.setVisibility(View.GONE);
                        stickerListLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(rightSwipeAnim);
                        backgroundImages.add(bgImgPath);
                        if(array_lock!=null)
                            array_lock.clear();
                        outputFrame.removeAllViews();
                        canvasImage.setImageDrawable(null);
                        selectedIndex=-1;
                        cardIndex++;
                        cardCounter.setText(((cardIndex+1)+"/"+backgroundImages.size()));
                        String imagePath = "file:///android_asset/" + bgImgPath;
                        if (AppConstant.isDestroyed(this)) {
                            return;
                        }
                        Glide.with(this)
                                .load(imagePath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(backgroundImage);

                    }
                    break;
                case REQUEST_CANVASIMAGE:
                    // A photo was picked from the gallery.
                    if (resultCode == RESULT_OK) {
                        final Uri imageUri = data.getData();
                        try {
                            // The photo is decoded within the screen width and height. A null
                            // bitmap shows a toast and leaves the card unchanged.
                            Bitmap bitmap = HelperImgFunctions.getBitmapFromUri(this, imageUri, baseSize, screenHeight);
                            if (bitmap == null) {
                                Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_LONG).show();
                                return;
                            }
                            AppConstant.stickerDrawable = new BitmapDrawable(getResources(), bitmap);
                            AppConstant.select_txt="Photo";
                            // selectedIndex holds this card's single "Photo" layer. The first
                            // photo appends an entry and records its index; later photos overwrite
                            // that slot. With the title at index 0, the first photo goes to index
                            // 1, and a second photo replaces index 1.
                            if(selectedIndex==-1)
                            {

                                canvasImage.setImageDrawable(AppConstant.stickerDrawable);
                                currentLockItem = new LockListClass();
                                currentLockItem.stickertext = "Photo";
                                currentLockItem.icon = AppConstant.stickerDrawable;
                                currentLockItem.islock = false;
                                array_lock.add(currentLockItem);
                                selectedIndex=array_lock.size()-1;
                            }
                            else
                            {
                                canvasImage.setImageDrawable(AppConstant.stickerDrawable);

                                currentLockItem = new LockListClass();
                                currentLockItem.stickertext = "Photo";
                                currentLockItem.icon = AppConstant.stickerDrawable;
                                currentLockItem.islock = false;
                                array_lock.set(selectedIndex,currentLockItem);
                            }

                            locklistadpt=new LockListAdapter(EditTemplateActivity.this,array_lock);
                            lockListView.setAdapter(locklistadpt);
                            // AppConstant.stickerDrawable is shared with getbitmapimg and setbitmapimg, so it
                            // is cleared once the lock entry holds the drawable.
                            AppConstant.stickerDrawable=null;

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Image could not be loaded..", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case REQUEST_GALLERY_IMAGE:
                    // A photo was picked and is passed on to be cropped.
                    if (resultCode == RESULT_OK) {
                        // The crop starts first, and cropped is set afterwards, before the crop
                        // result can arrive.
                        cropImage(data.getData());
                        cropped = true;
                    }
                    break;
            }
        }
    }

    /**
     * A touch on any sticker first clears every border.
     */
    @Override
    public void onTouchDown(View v) {
        removeImageViewControll();
    }

    /**
     * Required by TouchEventListener; these callbacks do nothing here.
     */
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
     * Shifts every bordered sticker horizontally by x pixels from its current position. The arrow
     * handlers pass ±2 per repeat, so ten repeats move it 20 pixels.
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
    /**
     * Vertical counterpart of setx: positive y moves bordered stickers down.
     */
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
     * Saves the current card off the UI thread, then continues on the UI thread in onCardSaved.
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
                // Video dimensions are rounded up to even numbers: a width of 1079 becomes 1080,
                // and 1080 stays 1080. The bitmap itself is not resized.
                BaseActivity.VIDEO_WIDTH  = (final_bitmap.getWidth() % 2 == 0)?final_bitmap.getWidth():final_bitmap.getWidth()+1;
                BaseActivity.VIDEO_HEIGHT = (final_bitmap.getHeight() % 2 == 0)?final_bitmap.getHeight():final_bitmap.getHeight()+1;
            }
            if(!FileUtil.CARD_DIRECTORY.exists()) {
                FileUtil.CARD_DIRECTORY.mkdirs();
            }

            // Two-digit, one-based names: cardIndex 0 gives img01.jpg and cardIndex 11 gives
            // img12.jpg.
            File imageFile = new File(FileUtil.CARD_DIRECTORY, String.format("img%02d.jpg", cardIndex+1));
            FileOutputStream fos = null;
            try {
                // An existing file for this index is deleted first, so re-saving a card replaces
                // its image.
                if(imageFile.exists()) {
                    FileUtil.deleteFile(imageFile);
                }
                fos = new FileOutputStream(imageFile);
                final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                FileUtil.RefreshGallery(EditTemplateActivity.this, imageFile.getPath());

                // The bitmap is recycled only after compress has finished writing it.
                final_bitmap.recycle();
                FileUtil.RefreshGallery(EditTemplateActivity.this,imageFile.getPath());

                // The path is recorded only when the write succeeded, because an IOException skips
                // this line.
                AppConstant.SelectedThemeArray.add(imageFile.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Moves on to the next card, or leaves the editor once the last card is saved.
        protected void onCardSaved(Void result) {
            // While more backgrounds remain, it advances to the next card and resets the photo
            // slot. The add-page button shows only on the last card: with three backgrounds, index
            // 1 hides it and index 2 shows it. After the last card, addingNewCard picks the next
            // screen.
            if (backgroundImages.size() > 0) {
                if (cardIndex < backgroundImages.size() - 1) {
                    cardIndex++;
                    canvasImage.setImageDrawable(null);
                    selectedIndex=-1;
                    addPageLayout.setVisibility(cardIndex == backgroundImages.size() - 1 ? View.VISIBLE : View.GONE);
                    cardCounter.setText((cardIndex+1) + "/" + backgroundImages.size());
                    SetBg();
                    AddStickers();
                } else {
                    if (addingNewCard) {
                        nextAction = addMoreCardAction;
                        // Play-store users without REMOVE_ADS see the interstitial first, and
                        // NextScreen then opens the picker. Everyone else goes there directly.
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

    /**
     * addingNewCard is set before the dialog appears. If the user cancels, it stays true until the
     * save button clears it. OK deselects all stickers and saves the current card.
     */
    public void NewCardAdddialog(){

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

    /**
     * Asks for storage read and write permissions. When they are granted, edit mode is cleared,
     * the preview opens and the editor finishes. When they are denied, the editor stays open.
     */
    public void PreviewScreen(){

        TedPermission.with(EditTemplateActivity.this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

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

    /**
     * Each resume re-runs the consent and ad-loading checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }
}
