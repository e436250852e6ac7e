package com.talverel.dev.rp.videolovestory;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.flask.colorpicker.slider.AlphaSlider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.rp.videolovestory.adapter.FontAdapter;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.adapter.StickerListAdapter;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import java.util.ArrayList;

public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener {
    static RelativeLayout outputFrame;
    static ListView lockListView;
    static LockListClass currentLockItem;
    public static LockListAdapter locklistadpt;
    static EditTemplateActivity instance;
    /**
     * These request codes must stay distinct so each returned result can be matched to the request
     * that started it.
     */
    public final static int REQUEST_GALLERY_IMAGE = 100;
    public final static int REQUEST_CANVASIMAGE = 101;
    public final static int REQUEST_MORECARD = 102;
    String nextAction = "back";
    String backAction = "back";
    String addMoreCardAction = "addmorecard";
    String doneAction = "done";
    boolean addingNewCard = false;
    /**
     * This list is static, so it is shared by every instance of this activity and survives the
     * activity being recreated while the process lives.
     */
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();
    static int editLastSticker;
    public static Bitmap final_bitmap;
    RelativeLayout captureLayout, toolsLayout, backgroundPanel, fontPanelLayout, fontPanel, stickerListLayout, fontOptionsPanel, cardLayout, colorToolLayout, backgroundToolLayout, alignToolLayout, addTextButton, flipLayout, deleteLayout, fontTabButton,rotateLayout,shadowColorCloseLayout, topBarLayout, editorLayout;
    LinearLayout bottomLayout, addImagesButton, layerLayout, effectTabButton, stickerButton;
    ImageView backgroundImage, backButtonImage, textColorIcon, shadowColorIcon;
    ImageView closeImage, saveImage, addCardImage, textImage, stickerImage;
    TextView titleText;
    BaseActivity baseActivity;
    RecyclerView fontListView;
    private int currentTextColor = Color.WHITE, currentShadowColor = Color.WHITE;
    SeekBar opacitySeekBar;
    StickerListAdapter stickerAdapter;
    RecyclerView stickerRecyclerView;
    ArrayList<String> stickerList;
    String[] fontFileNames, fontFileNames2;
    FontAdapter fontAdapter;
    AlphaSlider textAlphaSlider, shadowAlphaSlider;
    int baseSize;
    String currentText;
    int screenHeight;
    String selectedFontName;
    boolean cropped;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Animation fadeInAnimation,fadeOutAnimation,leftSwipeAnim;
    int backgroundIndex = 0;
    ArrayList<String> backgroundImages = new ArrayList<>();
    int selectedLockIndex = -1;

    /**
     * Ads start only when they are not removed and the device is online. EEA users must have a
     * stored consent choice first; otherwise the consent flow runs instead of loading ads.
     */
    private void AdMobConsent() {
        // All three flags default to false, so a missing key means ads are on, the user is outside
        // the EEA and no consent is stored.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // When offline, nothing is asked or loaded here, and this method does not retry.
            if (EUGeneralClass.isOnline(EditTemplateActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        EUGeneralClass.DoConsentProcess(EditTemplateActivity.this, EditTemplateActivity.this);
                    } else {
                        AdsProcess();
                    }
                } else {
                    // Users outside the EEA skip the consent step.
                    AdsProcess();

                }
            }

        }
    }
}
