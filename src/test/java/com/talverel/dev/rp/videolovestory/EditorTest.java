/*
 * Drives the card editor in Robolectric: it dispatches touch events, clicks views, and answers the
 * editor's dialogs and activity results. It then checks the stickers in the output frame, the
 * static layer list EditTemplateActivity.array_lock, the page counter and the saved card files.
 * Every test starts from openEditor, whose steps run in a fixed order: storage access, an empty
 * card folder and the birthday category come first, then the theme screen, then a fresh editor on
 * template 0. The helpers run the main looper after each action. waitFor also polls with real
 * sleeps for results that arrive later, such as Glide's loads and saved cards.
 */
package com.talverel.dev.rp.videolovestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.rp.videolovestory.stickerview.AutofitCusTextView;
import com.talverel.dev.rp.videolovestory.utils.AppConstant;
import com.talverel.dev.rp.videolovestory.utils.FileUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Job 8, the card editor, opened as the template list opens it: the category's templates listed
 * from the assets, the first template chosen, storage permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * A new editor is built for each test in openEditor, and every helper finds its views through
     * it.
     */
    private EditTemplateActivity editor;

    @Before
    public void openEditor() {
        // Both storage permissions are granted before any screen is built, so code that checks
        // storage access finds it already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes cards that an earlier test saved, so the img01.jpg and img03.jpg checks see only
        // files from this test.
        FileUtil.deleteFile(FileUtil.CARD_DIRECTORY);
        AppConstant.SelectedCategory = AppConstant.birthday;
        // The theme screen is set up before the editor. bg() and the background picker later read
        // the templates from SelectCardThemeActivity.Templatelist, and index 0 there is the
        // template chosen on the next line.
        Robolectric.buildActivity(SelectCardThemeActivity.class).setup();
        AppConstant.SelectedTheme = 0;
        editor = Robolectric.buildActivity(EditTemplateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class)).setup().get();
        // Runs the work the editor posted during setup, before any test looks at its views.
        idle();
    }

    @Test
    public void cardOpensAndTextIsAddedStyledAndColoured() throws Exception {
        // The first template opens on its first background with a single sticker, the category
        // title. The counter shows page 1 of 2.
        assertBackground(bg(0), editor.findViewById(R.id.imageview_card_design));
        assertEquals("1/2", counter());
        assertEquals(1, frame().getChildCount());
        assertEquals(AppConstant.birthday, sticker(0).getText());

        // The text button opens the text tools. addtxt then shows the entry dialog that
        // typeAndDone fills in.
        click(R.id.textbtn);
        click(R.id.addtxt);
        typeAndDone("Love you");
        assertEquals(2, frame().getChildCount());
        AutofitCusTextView love = sticker(1);
        assertEquals("Love you", love.getText());
        // An empty entry is refused with a toast and adds no sticker, so the frame still holds 2
        // children.
        click(R.id.addtxt);
        typeAndDone("");
        assertEquals("Add Text..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, frame().getChildCount());

        // Tapping a sticker selects it alone, and its border shows the selection. The font, colour
        // and shadow tools below change only the selected sticker, as the unchanged values on
        // sticker(0) confirm.
        tap(love);
        assertTrue(love.getBorderVisibility());
        assertFalse(sticker(0).getBorderVisibility());
        Typeface other = sticker(0).getTextFont();
        click(R.id.styletxt);
        tapItem(editor.findViewById(R.id.rv_font_list), 1);
        // Row 1 of the font list is the second entry of the "font" folder listing, which depends
        // on AssetListShadow returning direct children. assertSame passes only if the sticker
        // holds the very Typeface instance that createFromAsset returns for that path.
        String font = "font/" + editor.getAssets().list("font")[1];
        assertSame(Typeface.createFromAsset(editor.getAssets(), font), love.getTextFont());
        assertEquals(other, sticker(0).getTextFont());

        click(R.id.colortxt);
        click(R.id.rel_textcolorpicker);
        // The swatch applies opaque red to the selected sticker, while the title keeps its own
        // colour.
        pickSwatch(Color.RED);
        assertEquals(Color.RED, love.getTextColor());
        assertEquals(Color.parseColor("#D81B60"), sticker(0).getTextColor());
        // A tap at the slider's centre sets about half opacity: red 0xFFFF0000 becomes 0x80FF0000
        // and its RGB is kept. The blue shadow below behaves the same way and becomes 0x800000FF.
        tap(editor.findViewById(R.id.textcolor_alpha_slider));
        assertEquals(0x80FF0000, love.getTextColor());

        // The text-colour panel is closed before the shadow tools are opened.
        click(R.id.textcolor_layout_close);
        click(R.id.textshadow);
        click(R.id.rel_shadowcolorpicker);
        pickSwatch(Color.BLUE);
        assertEquals(Color.BLUE, text(love).getShadowColor());
        tap(editor.findViewById(R.id.shadowcolor_alpha_slider));
        assertEquals(0x800000FF, text(love).getShadowColor());
        SeekBar spread = editor.findViewById(R.id.seekbar_txtshadow_radius);
        // A press and release at three quarters of the bar's width gives a positive progress. The
        // shadow radius must equal that progress, while the title keeps radius 1.
        touch(spread, MotionEvent.ACTION_DOWN, spread.getWidth() * 0.75f, spread.getHeight() / 2f);
        touch(spread, MotionEvent.ACTION_UP, spread.getWidth() * 0.75f, spread.getHeight() / 2f);
        assertTrue(spread.getProgress() > 0);
        assertEquals(spread.getProgress(), text(love).getShadowRadius(), 0.01f);
        assertEquals(1f, text(sticker(0)).getShadowRadius(), 0.01f);

        // Back asks before leaving. The negative button keeps the editor open; only a second back,
        // answered with the positive button, finishes it.
        editor.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        assertEquals("Are you sure ? \nYour edited pages will be losted!", shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerPhotoArrowsLayersRotateZoomDelete() throws Exception {
        // Row 1 of the sticker list is star.png. The new sticker's text carries the img_sticker
        // prefix, and its image matches the asset at the centre pixel.
        AutofitCusTextView star = addAssetSticker(1);
        assertTrue(star.getText().startsWith("img_sticker"));
        assertColour(centre(BitmapFactory.decodeStream(editor.getAssets().open("Stickers/star.png"))), star.getbgimg());

        ImageView canvas = editor.findViewById(R.id.imageview_canvas);
        // The photo is shown on the canvas at its own 40 px width. It is listed third in
        // array_lock, after the title and the star, under the name Photo.
        pickPhoto(png(40, 30, Color.GREEN));
        assertEquals(40, ((BitmapDrawable) canvas.getDrawable()).getBitmap().getWidth());
        assertEquals("Photo", EditTemplateActivity.array_lock.get(2).stickertext);
        // An empty file cannot be decoded. The editor shows a toast, keeps the previous drawable
        // and adds no layer.
        File broken = new File(editor.getFilesDir(), "broken.jpg");
        new FileOutputStream(broken).close();
        Drawable shown = canvas.getDrawable();
        pickPhoto(broken);
        assertEquals("Image could not be loaded..", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, canvas.getDrawable());
        assertEquals(3, EditTemplateActivity.array_lock.size());

        tap(star);
        // These are the starting points for the arrow checks; otherY shows that the arrows move
        // only the selected sticker.
        float x = star.getX(), y = star.getY(), otherY = sticker(0).getY();
        View up = editor.findViewById(R.id.up);
        // A single tap on an arrow moves the sticker 2 px (see right below), yet holding up for
        // 350 ms moves it 6 px, so the hold gave three steps. The 500 ms idle after release lets
        // any pending step run before the check.
        touch(up, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        touch(up, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(y - 6, star.getY(), 0.01f);
        tap(editor.findViewById(R.id.right));
        assertEquals(x + 2, star.getX(), 0.01f);
        // Down undoes one up step and left undoes the right step. x is back where it started, and
        // y is 6 - 2 = 4 px above its start.
        tap(editor.findViewById(R.id.down));
        tap(editor.findViewById(R.id.left));
        assertEquals(x, star.getX(), 0.01f);
        assertEquals(y - 4, star.getY(), 0.01f);
        assertEquals(otherY, sticker(0).getY(), 0.01f);

        // The title is selected first, so the later checks show that clicking a layer row moves
        // the selection to that row's sticker.
        tap(sticker(0));
        click(R.id.layer_layout);
        ListView layers = editor.findViewById(R.id.layer_list);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // Row 1 matches array_lock entry 1, the star. Clicking it locks the star and sets the lock
        // drawable on the row's badge.
        layers.performItemClick(layers.getChildAt(1), 1, 0);
        idle();
        assertTrue(EditTemplateActivity.array_lock.get(1).islock);
        assertTrue(star.getBorderVisibility()); // the tapped layer's sticker is selected
        assertFalse(sticker(0).getBorderVisibility());
        ImageView badge = layers.getChildAt(1).findViewById(R.id.lock);
        assertEquals(R.drawable.lock, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // A locked sticker ignores the drag, so x does not change. A second row click unlocks it,
        // and the same 50, 40 drag then moves it by exactly that amount.
        drag(star, 50, 40);
        assertEquals(x, star.getX(), 0.01f);
        layers.performItemClick(layers.getChildAt(1), 1, 0);
        assertFalse(EditTemplateActivity.array_lock.get(1).islock);
        drag(star, 50, 40);
        assertEquals(x + 50, star.getX(), 0.01f);
        assertEquals(y - 4 + 40, star.getY(), 0.01f);

        // The rotate handle turns the sticker by the finger's angle around its centre; the zoom
        // handle then grows it along its own (turned) axes.
        AutofitCusTextView title = sticker(0);
        tap(title);
        Rect box = new Rect();
        title.getGlobalVisibleRect(box);
        // Children 5 and 6 of a sticker are its rotate and zoom handles. The rotate touches are in
        // screen coordinates around the box centre. They are dispatched straight to the handle
        // without being shifted, so their raw and local positions are equal. The finger goes from
        // 100 px right of centre (0°) to 100 right and 100 down, and atan2(100, 100) is 45°.
        View rotate = title.getChildAt(5), zoom = title.getChildAt(6);
        touch(rotate, MotionEvent.ACTION_DOWN, box.exactCenterX() + 100, box.exactCenterY());
        touch(rotate, MotionEvent.ACTION_MOVE, box.exactCenterX() + 100, box.exactCenterY() + 100);
        touch(rotate, MotionEvent.ACTION_UP, box.exactCenterX() + 100, box.exactCenterY() + 100);
        idle();
        // The angle is folded into the range 0 to 360, so a result of -315° or 405° also counts as
        // 45°.
        assertEquals(45f, (title.getRotation() % 360 + 360) % 360, 0.01f);
        int width = title.getWidth(), height = title.getHeight();
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, 40, 0);
        touch(zoom, MotionEvent.ACTION_UP, 40, 0);
        assertEquals(width + 56, title.getLayoutParams().width);
        assertEquals(height - 56, title.getLayoutParams().height);

        tap(star);
        // Child 3 of a selected sticker opens the delete confirmation.
        star.getChildAt(3).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is advanced a full second, so any work the deletion posted with a delay has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(delete.isShowing());
        assertEquals(1, frame().getChildCount());
        assertEquals(title, sticker(0));
        // Only the star's layer goes. array_lock keeps the title and the photo, and entry 1 is now
        // the photo rather than an image sticker.
        assertEquals(2, EditTemplateActivity.array_lock.size());
        assertFalse(EditTemplateActivity.array_lock.get(1).stickertext.startsWith("img_sticker"));
    }

    @Test
    public void cropReplacesImageStickerPicture() throws Exception {
        AutofitCusTextView star = addAssetSticker(0);
        Drawable heart = star.getbgimg();
        tap(star);
        // Child 4 of an image sticker starts a gallery pick with request code 100. pickPhoto's
        // canvas pick uses 101 instead.
        star.getChildAt(4).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        Uri photo = Uri.fromFile(png(50, 20, Color.BLUE));
        // The content resolver answers any query on the picked uri with a one-row cursor in which
        // every column reads picked.png.
        shadowOf(editor.getContentResolver()).setCursor(photo, new BaseCursor() {
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "picked.png"; }
            @Override public void close() { }
        });
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // The picked photo makes the editor start uCrop with UCrop.REQUEST_CROP. The crop screen
        // is built from that same intent, and its result code and intent are passed back as the
        // system would pass them.
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The host's MediaStore.getBitmap gives a blank 100x100 bitmap for the cropped file.
        assertNotSame(heart, star.getbgimg());
        assertEquals(100, ((BitmapDrawable) star.getbgimg()).getBitmap().getWidth());
    }

    @Test
    public void savedCardsAddedPageAndLastCardOpenPreview() throws Exception {
        // The save completes later, so the test polls until the counter moves to the second page.
        saveCard();
        waitFor(() -> "2/2".equals(counter()));
        File first = new File(FileUtil.CARD_DIRECTORY, "img01.jpg");
        // The first card is written as img01.jpg at 240 px wide, and its path becomes the first
        // entry of SelectedThemeArray. Page 2 then shows the template's second background, with
        // the title sticker again.
        assertTrue(first.length() > 0);
        assertEquals(240, BitmapFactory.decodeFile(first.getPath()).getWidth());
        assertEquals(first.getPath(), AppConstant.SelectedThemeArray.get(0));
        assertBackground(bg(1), editor.findViewById(R.id.imageview_card_design));
        assertEquals(AppConstant.birthday, sticker(0).getText());
        // This photo belongs to page 2, and it must be gone once a page has been added.
        pickPhoto(png(30, 30, Color.GREEN));

        // Add a page: this card is saved, the background picker answers, and the new card takes
        // a photo of its own.
        click(R.id.rel_addpage);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The background picker is started only after this page has been saved, so the test polls
        // for it. Request code 102 marks the background pick, and SelectedThemeArray now holds two
        // paths.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        IntentForResult pickBg = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectCardBgActivity.class.getName(), pickBg.intent.getComponent().getClassName());
        assertEquals(102, pickBg.requestCode);
        assertEquals(2, AppConstant.SelectedThemeArray.size());
        SelectCardBgActivity picker = Robolectric.buildActivity(SelectCardBgActivity.class, pickBg.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_bg_list);
        // tapItem needs the row laid out, because findViewByPosition gives null for a row that is
        // not on screen. Scrolling and idling first make sure the row is there.
        list.scrollToPosition(2);
        idle();
        tapItem(list, 2);
        assertTrue(picker.isFinishing());
        String picked = shadowOf(picker).getResultIntent().getStringExtra("SELECTBG");
        // Row 2 of the picker is expected to be template 1's first background. The picker finishes
        // and returns that asset path under SELECTBG.
        assertEquals(SelectCardThemeActivity.Templatelist.get(1).BgArray.get(0), picked);
        shadowOf(editor).receiveResult(pickBg.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The result adds a third page with the chosen background and an empty canvas. That page's
        // layer list ends up holding only the new photo.
        assertEquals("3/3", counter());
        assertBackground(picked, editor.findViewById(R.id.imageview_card_design));
        assertNull(((ImageView) editor.findViewById(R.id.imageview_canvas)).getDrawable()); // the last card's photo is gone
        pickPhoto(png(30, 30, Color.RED));
        assertEquals(1, EditTemplateActivity.array_lock.size());
        assertEquals("Photo", EditTemplateActivity.array_lock.get(0).stickertext);

        // Saving the last page finishes the editor and opens the preview, with three card paths
        // recorded and img03.jpg written.
        saveCard();
        waitFor(editor::isFinishing);
        assertEquals(PreviewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, AppConstant.SelectedThemeArray.size());
        assertTrue(new File(FileUtil.CARD_DIRECTORY, "img03.jpg").exists());
    }

    @Test
    public void unmeasuredViewRendersAtItsOwnSize() {
        // A view that was never measured or laid out must still render at its child's layout size,
        // 50 by 40.
        FrameLayout card = new FrameLayout(editor);
        card.addView(new View(editor), new FrameLayout.LayoutParams(50, 40));
        Bitmap bitmap = EditTemplateActivity.loadBitmapFromView(card);
        assertEquals(50, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }

    /**
     * Done shows the app's own dialog rather than an AlertDialog, which is why ShadowDialog and
     * view ids are used here. Callers wait for the save's effects afterwards.
     */
    private void saveCard() {
        click(R.id.btn_done);
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("Would to like to save this card?", ((TextView) save.findViewById(R.id.dialog_txt_message)).getText().toString());
        save.findViewById(R.id.dialog_btn_ok).performClick();
    }

    /**
     * The new sticker is the frame's last child, at the index equal to the child count before the
     * tap. position is the row in the sticker list.
     */
    private AutofitCusTextView addAssetSticker(int position) {
        click(R.id.stickerbtn);
        int count = frame().getChildCount();
        tapItem(editor.findViewById(R.id.rv_sticker_list), position);
        assertEquals(count + 1, frame().getChildCount());
        return sticker(count);
    }

    /**
     * Answers the canvas photo pick, request 101, with a file uri as a gallery would.
     */
    private void pickPhoto(File image) {
        click(R.id.addimagesbtn);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * Fills the add-text dialog and confirms it; an empty string takes the refusal path.
     */
    private void typeAndDone(String words) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Addtext)).setText(words);
        dialog.findViewById(R.id.donebtn).performClick();
        idle();
    }

    /**
     * Swatches are tagged with their colour int. findViewWithTag compares tags with equals, so the
     * boxed Integer finds the swatch. The positive button then applies the chosen colour.
     */
    private void pickSwatch(int colour) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().getDecorView().findViewWithTag(colour).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Drags by dx, dy from the view's centre, in the view's own coordinates.
     */
    private void drag(View view, float dx, float dy) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
        touch(view, MotionEvent.ACTION_UP, cx + dx, cy + dy);
    }

    private void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * The hit point is the row centre in the list's coordinates. The row must already be laid out,
     * or findViewByPosition returns null.
     */
    private void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        tapAt(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    private void tapAt(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Builds a single-pointer event with equal down and event times, then dispatches it without
     * running the looper. The event is recycled after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private RelativeLayout frame() {
        return editor.findViewById(R.id.frame_output);
    }

    /**
     * Frame children are in the order they were added, so index 0 is the template's title sticker.
     */
    private AutofitCusTextView sticker(int index) {
        return (AutofitCusTextView) frame().getChildAt(index);
    }

    /**
     * Child 2 of a sticker is the TextView that holds the text's shadow settings.
     */
    private static TextView text(AutofitCusTextView sticker) {
        return (TextView) sticker.getChildAt(2);
    }

    private String counter() {
        return ((TextView) editor.findViewById(R.id.txt_page_info)).getText().toString();
    }

    private static String bg(int index) {
        return SelectCardThemeActivity.Templatelist.get(0).BgArray.get(index);
    }

    /**
     * The colour is part of the file name, so the green, blue and red photos of one test never
     * overwrite each other. For PNG the quality value 100 is ignored.
     */
    private File png(int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(editor.getFilesDir(), "photo" + colour + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Glide loads on its own threads: the background shows the asset's colour once it lands. */
    private void assertBackground(String asset, ImageView view) throws Exception {
        // Polls on the red channel only, then checks all three channels. Each must be within 7 of
        // the asset's centre pixel, so an expected red of 200 accepts 193 to 207.
        int expected = centre(BitmapFactory.decodeStream(editor.getAssets().open(asset)));
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && Math.abs(Color.red(centre(((BitmapDrawable) view.getDrawable()).getBitmap())) - Color.red(expected)) < 8);
        assertColour(expected, view.getDrawable());
    }

    /**
     * Uses the same per-channel tolerance and ignores alpha. On failure the message prints both
     * colours as eight-digit ARGB.
     */
    private static void assertColour(int expected, Drawable drawable) {
        int actual = centre(((BitmapDrawable) drawable).getBitmap());
        assertTrue(String.format("#%08X != #%08X", actual, expected),
                Math.abs(Color.red(actual) - Color.red(expected)) < 8
                        && Math.abs(Color.green(actual) - Color.green(expected)) < 8
                        && Math.abs(Color.blue(actual) - Color.blue(expected)) < 8);
    }

    /**
     * Takes the middle pixel; in a 40 by 30 bitmap that is (20, 15).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Runs only the tasks already due on the main looper; tasks posted with a delay need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times, about 10 s in all. Each round runs the main looper, then sleeps 10
     * ms so other threads get real time. A final idle and check then fail with "timed out" if the
     * condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
