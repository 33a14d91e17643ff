/*
 * Drives the launch screen under Robolectric as a user would: it starts the activity from the
 * launcher intent, taps mode rows, fills the custom dialog, picks pictures through the picker
 * screen and presses crop. Outcomes are read from toasts, view visibility, the pixels the image
 * view draws and the PNGs left in Pictures/CropUtils. start() grants or withholds storage
 * permissions first. crop() writes a picture whose colours encode their own coordinates, so each
 * saved piece shows where it was cut.
 */
package com.ixrania.croputils;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * CropActivity started from the manifest's launcher intent, worked as a user works it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    @Test
    public void start() {
        CropActivity activity = start(true);
        Toolbar toolbar = activity.findViewById(R.id.ToolBar);
        assertEquals("CropUtils", toolbar.getTitle());
        assertEquals("选择图片", toolbar.getMenu().findItem(R.id.item_choose_pic).getTitle());
        List<CharSequence> titles = new ArrayList<>();
        // Rows 0 to 4 are the mode list in order; later tests click them by index, with 3 opening
        // the custom dialog and 4 the qq layout.
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.item_text)).getText());
        }
        assertEquals(Arrays.asList("4图", "6图", "9图", "自定义", "qq"), titles);
    }

    @Test
    public void permissions() {
        // Without granted permissions, the onResume inside setup() asks for both storage
        // permissions in one request, write first.
        CropActivity refused = start(false);
        PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // One grant and one refusal are enough for the toast and the finish.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("需要存储权限才能打开和保存图片", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // A second activity in the same test gets both permissions granted and stays open.
        CropActivity granted = start(false);
        request = shadowOf(granted).getLastRequestedPermission();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
        // With both granted up front, onResume finds nothing missing and makes no request.
        assertNull(shadowOf(start(true)).getLastRequestedPermission());
    }

    @Test
    public void modeShowsCutLines() {
        CropActivity activity = start(true);
        // Choosing the 2x2 grid toasts the row's title, swaps the mode list for the crop and
        // cancel buttons, and draws the lines.
        row(activity, 0).performClick();
        assertEquals("4图", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.mode_chooce).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_layout).getVisibility());
        // (.25,.5) lies on the half-height line and (.5,.25) on the half-width line, while
        // (.25,.25) is inside a cell.
        assertTrue(white(activity, .25f, .5f) && white(activity, .5f, .25f) && !white(activity, .25f, .25f));
        // No picture is shown yet.
        activity.findViewById(R.id.crop).performClick();
        assertTrue(ShadowToast.showedToast("大佬你确定有图片？"));
        // listFiles gives null because the folder does not exist, so cropping without a picture
        // did not even create Pictures/CropUtils.
        assertNull(saved().listFiles());

        // Cancel brings the mode list back and hides the buttons.
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_chooce).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_layout).getVisibility());

        // qq's lines stay through later redraws, until a grid is chosen.
        row(activity, 4).performClick();
        // x 2/3 in the top third is on qq's vertical line beside the block, and (.25,.5) is inside
        // the 2x2 block, so the grid's half-height line is absent.
        assertTrue(white(activity, 2 / 3f, 1 / 6f) && white(activity, 2 / 3f, 1 / 6f) && !white(activity, .25f, .5f));
        activity.findViewById(R.id.cancel).performClick();
        row(activity, 0).performClick();
        // Choosing the 2x2 grid after qq restores the half-height line and removes the one at two
        // thirds.
        assertTrue(white(activity, .25f, .5f) && !white(activity, 2 / 3f, 1 / 6f));
    }

    @Test
    public void customMode() {
        CropActivity activity = start(true);
        // 3 columns by 2 rows give lines at x 1/3 and 2/3 and at y 1/2.
        confirmCustom(activity, "3", "2");
        // (.5,.25) would be white only under a 2-column grid, so it tells the custom lines from
        // the 2x2 ones.
        assertTrue(white(activity, 1 / 3f, .25f) && white(activity, 1 / 6f, .5f) && !white(activity, .5f, .25f));

        activity.findViewById(R.id.cancel).performClick();
        // An empty rows field is refused with a toast, and the 3x2 lines are still drawn.
        confirmCustom(activity, "4", "");
        assertEquals("请填写相关参数", ShadowToast.getTextOfLatestToast());
        assertTrue(white(activity, 1 / 3f, .25f) && !white(activity, .5f, .25f));

        activity.findViewById(R.id.cancel).performClick();
        // A column count beyond int's range is refused like an empty field.
        confirmCustom(activity, "99999999999", "2");
        assertEquals("请填写相关参数", ShadowToast.getTextOfLatestToast());
        assertTrue(white(activity, 1 / 3f, .25f) && !white(activity, .5f, .25f));
    }

    @Test
    public void pickPhoto() throws IOException {
        // DCIM is empty here, so the picker lists a.png as row 0 and b.png as row 1.
        writePicture(Environment.DIRECTORY_PICTURES, "a.png", 60, 60);
        writePicture(Environment.DIRECTORY_PICTURES, "b.png", 30, 20);
        CropActivity activity = start(true);
        pick(activity, 1);
        Bitmap shown = shown(activity);
        // Row 1 is b.png, and the displayed bitmap keeps its 30x20 size.
        assertEquals("30x20", shown.getWidth() + "x" + shown.getHeight());

        // Leaving the picker with back keeps the same bitmap object on screen.
        pick(activity, -1);
        assertEquals(shown, shown(activity));
    }

    @Test
    public void crop() throws IOException {
        assertEquals("[0,0 31x30, 31,0 31x30, 0,30 31x30, 31,30 31x30]", crop(0, null));
        // On 62x61, qq's third is 20x20, which matches the split traced in ImageSplitter.
        assertEquals("[0,0 40x40, 40,0 20x20, 40,20 20x20, 0,40 20x20, 20,40 20x20, 40,40 20x20]", crop(4, null));
        // 4 columns by 1 row: 62/4 = 15 wide with 2 pixels dropped at the right, and the full 61
        // high.
        assertEquals("[0,0 15x61, 15,0 15x61, 30,0 15x61, 45,0 15x61]", crop(3, "4"));
    }

    /**
     * Picks a 62x61 picture whose pixels tell their place, chooses the mode (the custom one as
     * columns by 1), crops, and tells where each new piece was cut from and its size.
     */
    private static String crop(int mode, String columns) throws IOException {
        // Counts files saved by earlier calls in the same test; that count marks where this crop's
        // files begin.
        File[] before = saved().listFiles();
        // DCIM is listed before Pictures, so this picture stays row 0 even after earlier crops
        // leave PNGs under Pictures/CropUtils.
        writePicture(Environment.DIRECTORY_DCIM, "picture.png", 62, 61);
        CropActivity activity = start(true);
        pick(activity, 0);
        if (columns != null) {
            confirmCustom(activity, columns, "1");
        } else {
            row(activity, mode).performClick();
        }
        activity.findViewById(R.id.crop).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        File[] files = saved().listFiles();
        // Names are millisecond times of equal length, so sorting by name gives saving order and
        // puts this crop's files after the earlier ones.
        Arrays.sort(files);
        List<String> pieces = new ArrayList<>();
        for (int i = before == null ? 0 : before.length; i < files.length; i++) {
            Bitmap piece = BitmapFactory.decodeFile(files[i].getPath());
            // writePicture set red to 4x and green to 4y, and PNG keeps both exact, so dividing by
            // 4 gives the cut origin: red 124 means x 31.
            int color = piece.getPixel(0, 0);
            pieces.add(Color.red(color) / 4 + "," + Color.green(color) / 4 + " " + piece.getWidth() + "x" + piece.getHeight());
        }
        return pieces.toString();
    }

    private static CropActivity start(boolean granted) {
        Application application = RuntimeEnvironment.getApplication();
        if (granted) {
            // Granting before the build means onResume finds nothing missing.
            shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Fails if the manifest's launcher entry no longer names CropActivity.
        assertEquals(CropActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // rows and the image view have holders and sizes when the helpers read them.
        return Robolectric.buildActivity(CropActivity.class, launcher).setup().get();
    }

    private static View row(CropActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mode_chooce);
        // This gives null for a row without a holder, which would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirmCustom(CropActivity activity, String x, String y) {
        row(activity, 3).performClick();
        // Row 3 opens the custom dialog, which is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.xValueEt)).setText(x);
        ((EditText) dialog.findViewById(R.id.yValueEt)).setText(y);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK click left queued on the main looper, so its effects are in place
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the picture in row through the toolbar and the picker, or leaves the picker with back
     * for row -1.
     */
    private static void pick(CropActivity activity, int row) {
        Toolbar toolbar = activity.findViewById(R.id.ToolBar);
        toolbar.getMenu().performIdentifierAction(R.id.item_choose_pic, 0);
        // Robolectric records the started intent instead of launching it, so the picker is built
        // from that intent below.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        if (row < 0) {
            picker.onBackPressed();
        } else {
            // The picker's ListView is the first child of the content frame.
            ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            list.performItemClick(null, row, row);
        }
        // The picker finishing after one tap, or after back, shows that a result was set.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the activity as its activity result.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Bitmap shown(CropActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    private static boolean white(CropActivity activity, float x, float y) {
        View view = activity.findViewById(R.id.image_view);
        // Renders the image view, with whatever it draws over the picture, into an offscreen
        // bitmap of the view's own size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The fractions pick a pixel by its share of the width and height; white there means a cut
        // line crosses that point.
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight())) == Color.WHITE;
    }

    private static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CropUtils");
    }

    private static void writePicture(String folder, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // 61*4 = 244, so the colours stay within 0..255 for pictures up to 64 pixels on a
                // side, which covers the 62x61 one.
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        // mkdirs returns false for a folder that already exists, so its result is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
