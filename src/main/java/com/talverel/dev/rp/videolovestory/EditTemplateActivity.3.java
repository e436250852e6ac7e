package com.talverel.dev.rp.videolovestory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;
import com.talverel.dev.rp.videolovestory.adapter.LockListAdapter;
import com.talverel.dev.rp.videolovestory.adapter.StickerListAdapter;
import com.talverel.dev.rp.videolovestory.classes.LockListClass;
import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.MultiTouch;
import com.talverel.dev.rp.videolovestory.utils.RecyclerItemClickListener;
import com.talverel.dev.rp.videolovestory.utils.RepeatListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditTemplateActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener {

    RelativeLayout captureLayout;
    RelativeLayout cardLayout;
    ImageView backgroundImage;
    ImageView movableImage;

    ImageView backButtonImage;
    ImageView downArrow;
    ImageView leftArrow;
    ImageView moreImage;
    ImageView closeImage;
    LinearLayout addImagesButton;
    RelativeLayout addTextButton;
    RelativeLayout alignToolLayout;
    RelativeLayout backgroundPanel;
    RelativeLayout backgroundToolLayout;
    RelativeLayout colorToolLayout;
    RelativeLayout deleteLayout;
    LinearLayout effectTabButton;

    RelativeLayout fontOptionsPanel;
    RelativeLayout fontPanel;
    RelativeLayout fontPanelLayout;
    RelativeLayout fontTabButton;
    LinearLayout layerLayout;
    RelativeLayout flipLayout;
    RelativeLayout rotateLayout;
    AlphaSlider shadowAlphaSlider;
    RelativeLayout shadowColorCloseLayout;
    LinearLayout stickerButton;
    RelativeLayout stickerListLayout;
    RecyclerView stickerRecyclerView;
    StickerListAdapter stickerAdapter;
    AlphaSlider textAlphaSlider;
    RelativeLayout toolBackLayout;

    ArrayList<String> stickerList;
    /**
     * Static, so the layer list and its adapter are shared by every instance of this activity and
     * outlive any one of them. deleteItem relies on this to reach them without an instance.
     */
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();
    public static LockListAdapter locklistadpt;

    static int editLastSticker;
    static ListView lockListView;

    LinearLayout bottomLayout;
    RelativeLayout addCardLayout;
    RelativeLayout addPageLayout;

    int baseSize;
    Animation fadeOutAnimation;
    Animation leftSwipeAnim;

    boolean addingNewCard = false;
    /**
     * White until the user picks a colour. These values seed each picker dialog and act as the
     * base colour for the alpha sliders.
     */
    private int currentTextColor = Color.WHITE;
    private int currentShadowColor = Color.WHITE;


    private void clickListner() {

        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap outside only closes an open layer list; a tap with the list closed
                // clears the image controls instead. Either way the layer icon ends up in its off
                // state.
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                } else {
                    removeImageViewControll();
                }
                closeImage.setImageResource(R.drawable.layer_off);
            }
        });

        // The four arrow handlers come in pairs of opposite steps of 2: this one and downArrow use
        // sety with -2 and +2, and leftArrow and moreImage use setx with -2 and +2.
        backButtonImage.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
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

        moreImage.setOnTouchListener(new RepeatListener(200, 100, new View.OnClickListener() {
            public void onClick(View v) {
                setx(+2);
            }
        }));

        backgroundImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeImageViewControll();
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs after the controls are cleared.
                return false;
            }
        });

        addPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCardAdddialog();
            }
        });

        // baseSize is read once here, so it must be set before clickListner runs. Integer division
        // truncates: a baseSize of 900 passes 300, and 100 passes 33.
        movableImage.setOnTouchListener(new MultiTouch(movableImage, baseSize / 3, 500));
        layerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                    closeImage.setImageResource(R.drawable.layer_off);
                } else {
                    lockListView.setVisibility(View.VISIBLE);
                    closeImage.setImageResource(R.drawable.layer_on);
                }
            }
        });

        // Toggles the lock state of the tapped layer
        lockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the lock flag by swapping in a new LockListClass that copies icon and
                // stickertext. The old object at that position is replaced, not changed in place.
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
                array_lock.set(position, llc);
                locklistadpt.notifyDataSetChanged();


            }
        });


        // Each tool handler below hides every other panel before showing its own, so at most one
        // of these panels is visible at a time.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.VISIBLE);
                stickerListLayout.startAnimation(leftSwipeAnim);
                stickerAdapter.notifyDataSetChanged();
            }
        });
        effectTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.VISIBLE);
                colorToolLayout.startAnimation(leftSwipeAnim);
            }
        });
        addImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 101 identifies this pick in the activity result; the result handler
                // has to check for the same value.
                startActivityForResult(intent, 101);

            }
        });
        // Returns from any tool panel to the bottom bar. fontPanelLayout does exactly the same.
        toolBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(fadeOutAnimation);
            }
        });
        fontPanelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(fadeOutAnimation);
            }
        });
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editLastSticker is static and outlives this instance, so it is reset to 0 before
                // each new text is added.
                editLastSticker = 0;
                AddTextScreen();

            }
        });
        alignToolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.VISIBLE);
                backgroundPanel.startAnimation(leftSwipeAnim);
            }
        });
        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.VISIBLE);
                fontOptionsPanel.startAnimation(leftSwipeAnim);
            }
        });
        backgroundToolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.VISIBLE);
                colorToolLayout.startAnimation(fadeOutAnimation);
            }
        });
        shadowColorCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.VISIBLE);
                colorToolLayout.startAnimation(fadeOutAnimation);
            }
        });
        fontTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.VISIBLE);
                fontPanel.startAnimation(leftSwipeAnim);
            }
        });
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                fontOptionsPanel.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                colorToolLayout.setVisibility(View.VISIBLE);
                colorToolLayout.startAnimation(fadeOutAnimation);
            }
        });
        // addingNewCard is cleared before the save dialog opens. isShown also fails when an
        // ancestor is hidden, so the bottom bar is restored in that case too.
        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingNewCard = false;
                if (!bottomLayout.isShown()) {
                    backgroundPanel.setVisibility(View.GONE);
                    fontOptionsPanel.setVisibility(View.GONE);
                    fontPanel.setVisibility(View.GONE);
                    colorToolLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(fadeOutAnimation);
                }
                // Closes an open layer list so it does not stay over the layout while the save
                // dialog is shown.
                if (lockListView.getVisibility() == View.VISIBLE) {
                    lockListView.setVisibility(View.GONE);
                    closeImage.setImageResource(R.drawable.layer_off);
                }
                SaveDialog();
            }
        });
        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                                // The picked colour is stored before it is applied, so the next
                                // dialog opens on it and the alpha slider works from it.
                                currentTextColor = selectedColor;
                                changeTextColor(selectedColor);
                                // The toast appears only if at least one non-null colour is
                                // present. A null or all-null array shows nothing.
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
        deleteLayout.setOnClickListener(new View.OnClickListener() {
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
                // The alpha is applied to the last colour picked in the dialog, not to the colour
                // the slider produced last time. Moving the slider therefore never compounds, and
                // picking a new colour resets the base.
                int newColor = Utils.adjustAlpha(value, currentTextColor);
                changeTextColor(newColor);
                Log.e("change value:", "" + value);
            }
        });
        shadowAlphaSlider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                // Same as the text slider: the alpha is always applied to currentShadowColor,
                // which only the shadow picker's OK button updates.
                int newColor = Utils.adjustAlpha(value, currentShadowColor);
                changeshadowColor(newColor);
                Log.e("change shadowvalue:", "" + value);
            }
        });


    }


    /**
     * Removes lock-list entries whose stickertext equals item, then refreshes the list. Every
     * entry's stickertext must be non-null, because equals is called on it.
     */
    public static void deleteItem(String item, Activity context) {

        for (int i = 0; i < array_lock.size(); i++) {
            if (array_lock.get(i).stickertext.equals(item)) {
                array_lock.remove(i);
            }
        }

        // locklistadpt is static and must already be assigned when this runs, or the call throws.
        locklistadpt.notifyDataSetChanged();

    }


    private void cropImage(Uri sourceUri) {
        File destinationFile = cacheFileFor(queryName(getContentResolver(), sourceUri));
        // A null destination means the name could not be placed in the cache directory; cropping
        // is skipped silently with no message to the user.
        if (destinationFile == null) {
            return;
        }
        Uri destinationUri = Uri.fromFile(destinationFile);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.colorPrimaryDark));
        options.setStatusBarColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.black));
        options.setActiveWidgetColor(ContextCompat.getColor(EditTemplateActivity.this, R.color.colorPrimaryDark));

        // UCrop.start delivers its result to this activity's onActivityResult under UCrop's own
        // request code, not 101. Free-style cropping lets the user change the aspect ratio.
        UCrop.of(sourceUri, destinationUri)
                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                .withOptions(options)
                .start(this);


    }

    /**
     * Builds a cache-directory file for a crop result. getName() strips any directory part from
     * displayName, and the canonical-parent check then accepts the file only if it resolves
     * directly inside getCacheDir(). Any other result, or an IOException while resolving, gives
     * null.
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
     * Rebuilds the sticker list from the assets folder "Stickers". It is cleared first so repeated
     * calls do not append duplicates.
     */
    private void fillStickerArray() {

        if (stickerList.size() > 0) {
            stickerList.clear();
        }

        try {
            String imageSlug = "Stickers";
            String[] imageList = getAssets().list(imageSlug);
            for (int lengthIndex = 0; lengthIndex < imageList.length; lengthIndex++) {
                // The folder prefix is kept in each entry because getAssets().open below needs the
                // full asset path.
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
                    // The drawable is handed over through the static AppConstant.dra instead of as
                    // an argument, so it must be set before AddImageSticker runs.
                    AppConstant.dra = Drawable.createFromStream(getAssets().open(stickerList.get(position)), null);
                    // Locale.ENGLISH keeps the month abbreviation independent of the device
                    // language. The time only goes down to seconds, so two stickers added within
                    // the same second get the same name.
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

}
