/*
 * Lets the user pick one photo, choose a cut pattern from a horizontal list and save the resulting
 * pieces. Picking a list entry records an ImageType, tells OverPicImageView which lines to draw,
 * and swaps the list for the crop and cancel buttons; cancel swaps them back. The crop button maps
 * the recorded type to a column and row count for ImageSplitter, and each resulting piece is saved
 * through ImageSave. The custom pattern keeps its sizes in the static xCut and yCut, which a
 * dialog fills in, and the loaded photo stays in bitmap for every later crop.
 */
package com.ixrania.croputils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrania.croputils.Adapter.MyRecAdapter;
import com.ixrania.croputils.Bean.ItemBean;
import com.ixrania.croputils.CustomView.OverPicImageView;
import com.ixrania.croputils.Listener.GetErrorListener;
import com.ixrania.croputils.Model.ImagePiece;
import com.ixrania.croputils.Type.ImageType;
import com.ixrania.croputils.Utils.ImageSave;
import com.ixrania.croputils.Utils.ImageSplitter;
import com.ixrania.croputils.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class CropActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private OverPicImageView imageView;
    private Button crop_btn;
    private Button cancal_btn;
    private LinearLayout btn_layout;
    private RecyclerView recyclerView;
    private EditText xValue;
    private EditText yValue;
    /**
     * These are the custom grid sizes, changed only when both dialog fields parse. They start at 0
     * and keep the last accepted values, even across instances, because they are static.
     */
    private static int xCut;
    private static int yCut;
    private Bitmap bitmap;
    /**
     * Stays NONE until a list entry is tapped; the crop button reads it to choose the split.
     */
    private ImageType imageType = ImageType.NONE;
    private AlertDialog dialog;
    /**
     * Holds the result of the latest split; the crop button saves every entry in it.
     */
    private List<ImagePiece> pieces = new ArrayList<>();
    private MyRecAdapter adapter;
    private ArrayList<ItemBean> itemBeens;
    private CheckBox isAlways;
    /**
     * Parallel to imageRes, so index i of both arrays makes one list entry. The list position also
     * serves as the index into titles for the toast and as the case in the item click switch.
     */
    private static final String[] titles = {"4图", "6图", "9图", "自定义", "qq"};
    private static final int[] imageRes = {R.drawable.four, R.drawable.six, R.drawable.nine
            , R.drawable.diy, R.drawable.qqlogoicon};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);
        needPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // initData must run before initView, because the adapter is built from itemBeens and would
        // otherwise get null.
        initData();
        initToolBar();
        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.image_view);
        crop_btn = findViewById(R.id.crop);
        btn_layout = findViewById(R.id.btn_layout);
        cancal_btn = findViewById(R.id.cancel);
        recyclerView = findViewById(R.id.mode_chooce);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MyRecAdapter(itemBeens, this);
        recyclerView.setAdapter(adapter);
        crop_btn.setOnClickListener(this);
        cancal_btn.setOnClickListener(this);
        adapter.setOnItemClickListener(new MyRecAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position is the row index in itemBeens, so cases 0 to 4 follow the order of
                // titles; for example, tapping the third entry gives 2, a 3 by 3 grid.
                switch (postion) {
                    case 0:
                        imageType = ImageType.FOUR_PIC;
                        imageView.setImagePice(2, 2);
                        MakeToast(postion);
                        break;
                    case 1:
                        imageType = ImageType.SIX_PIC;
                        imageView.setImagePice(2, 3);
                        MakeToast(postion);
                        break;
                    case 2:
                        imageType = ImageType.NINE_PIC;
                        imageView.setImagePice(3, 3);
                        MakeToast(postion);
                        break;
                    // The type is set before the dialog is answered; if the dialog is dismissed,
                    // cropping uses whatever xCut and yCut already hold.
                    case 3:
                        imageType = ImageType.DIY_PIC;
                        showDiyDialog();
                        MakeToast(postion);
                        break;
                    case 4:
                        imageType = ImageType.QQ_IMAGE;
                        // The QQ lines stay until a grid is set.
                        imageView.setIsQQCrop(true);
                        MakeToast(postion);
                        break;
                }
                // Runs on every tap, whichever case ran, hiding the list and showing the buttons.
                recyclerView.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void MakeToast(int postion) {
        Toast.makeText(this, titles[postion], Toast.LENGTH_SHORT).show();
    }

    private void MakeToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void initData() {
        itemBeens = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(titles[i]);
            itemBean.setImageRes(imageRes[i]);
            itemBeens.add(itemBean);
        }
    }

    private void initToolBar() {
        View view = findViewById(R.id.shadow_view);
        Toolbar toolbar = findViewById(R.id.ToolBar);
        toolbar.inflateMenu(R.menu.crop_menu);
        // On Lollipop and later the toolbar's own elevation gives the shadow, so the separate
        // shadow view is hidden; older versions keep that view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setVisibility(View.GONE);
            toolbar.setElevation(10);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_choose_pic:
                        // Asks for one photo with no preview, so onActivityResult reads only the
                        // first path.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setPreviewEnabled(false)
                                .start(CropActivity.this);
                        break;
                }
                // Returning true marks every menu click as handled, including ids that match no
                // case.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both PhotoPicker's request code and 666 are accepted; a cancelled pick or missing data
        // leaves the current image unchanged.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            if (photos != null && photos.size() > 0) {
                // Only the first path is used. It is wrapped as a file Uri and turned back into a
                // path by Util.getRealFilePath before decoding.
                showImage(Util.getRealFilePath(this, Uri.fromFile(new File(photos.get(0)))));
            }
        }
    }

    private void showImage(String imagePath) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
        // then both displayed and kept for the next crop.
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop:
                // Each type maps to the same columns and rows its overlay draws: FOUR 2x2, SIX
                // 2x3, NINE 3x3, and DIY the dialog's values.
                switch (imageType) {
                    case NONE:
                        MakeToast("不存在的!!");
                        break;
                    case FOUR_PIC:
                        CropPic(2, 2);
                        break;
                    case SIX_PIC:
                        CropPic(2, 3);
                        break;
                    case NINE_PIC:
                        CropPic(3, 3);
                        break;
                    case DIY_PIC:
                        CropPic(xCut, yCut);
                        break;
                    case QQ_IMAGE:
                        // The QQ type uses its own split, with the same error toast as the grid
                        // types.
                        pieces = ImageSplitter.splitForQQ(bitmap, new GetErrorListener() {
                            @Override
                            public void onError() {
                                MakeToast("大佬你确定有图片？");
                            }
                        });
                        break;
                    default:
                        Toast.makeText(this, "不存在的！！", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Each piece is saved separately, and the success toast appears only when at least
                // one piece exists.
                for (ImagePiece imagePiece : pieces) {
                    ImageSave.saveImage(imagePiece.bitmap, this);
                }
                if (!pieces.isEmpty()) {
                    MakeToast("保存成功!");
                }
                break;
            case R.id.cancel:
                // Reverses the swap done in onItemClick so another pattern can be chosen;
                // imageType and the overlay are kept.
                btn_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void CropPic(int x, int y) {
        pieces = ImageSplitter.split(bitmap, x, y, new GetErrorListener() {
            @Override
            public void onError() {
                MakeToast("大佬你确定有图片？");
            }
        });
    }

    /**
     * 自定义图形方案需要的Dialog
     */
    private void showDiyDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on each call, so xValue and yValue always point at the fields of
        // the latest dialog.
        View view = inflater.inflate(R.layout.diy_dialog, null);
        xValue = view.findViewById(R.id.xValueEt);
        yValue = view.findViewById(R.id.yValueEt);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写所需要的裁剪比例（3x3）");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String x = xValue.getText().toString().trim();
                String y = yValue.getText().toString().trim();
                if (!x.equals(null) && !y.equals(null) && !x.equals("") && !y.equals("")) {
                    // Values outside int range are refused; 0 is accepted and the overlay then
                    // draws no grid.
                    try {
                        // Columns are parsed into a local first, so if the rows text fails to
                        // parse, neither static changes; for example, "3" and "a" leave xCut and
                        // yCut as they were.
                        int columns = Integer.parseInt(x);
                        yCut = Integer.parseInt(y);
                        xCut = columns;
                    } catch (NumberFormatException e) {
                        MakeToast("请填写相关参数");
                        return;
                    }

                    // Reached only after both values parse; the overlay then shows the new grid
                    // and leaves QQ mode.
                    imageView.setImagePice(xCut, yCut);
                } else {
                    MakeToast("请填写相关参数");
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }
}
