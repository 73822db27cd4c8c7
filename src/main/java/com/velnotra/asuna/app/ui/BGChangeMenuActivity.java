/*
 * A settings menu screen that opens the language menu, lets the user pick a gallery image as the
 * background or go back to the default, and toggles two BGM setting flags. A picked image is
 * decoded at a reduced sample size, turned to match its EXIF orientation, and written as a JPEG to
 * a private file named by R.string.main_user_bg. The "flag_set_user_bg" flag, which is saved
 * through mData, records whether that file is in use and decides whether the reset button is
 * enabled. Confirm and info dialogs come from one DialogFragment class, which builds its content
 * from the fragment tag it was shown with.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BGChangeMenuActivity extends MenuActivityBase {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry this
     * value.
     */
    private static final int REQUEST_GALLERY = 0;

    /**
     * Each of these strings is passed to FragmentManager as the fragment tag, and
     * BGChangeMenuDialogFragment reads it back with getTag() to choose which dialog to build.
     */
    private static final String RESET_BG_DIALOG = "reset_bg_dialog";  // Dialog for Reset BG confirm.
    private static final String RESET_BG_DIALOG_INFO = "reset_bg_dialog_info";  // Dialog for Reset BG info.
    private static final String SET_BG_DIALOG_INFO = "set_bg_dialog_info";  // Dialog for Set BG info.

    /**
     * Get this menu header info.
     * @return
     */
    @Override
    protected MenuActivityBase.Header getHeader() {
        return new MenuActivityBase.Header(R.drawable.configuration_header,
                R.dimen.menu_configuration_header_width,
                R.dimen.menu_configuration_header_height);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.bg_change_menu;
    }

    @Override
    protected void initUI() {
        // Setup the btns.
        findViewById(R.id.btn_language).setOnClickListener(this);
        // The activity is the listener for every button and checkbox here, so all of these clicks
        // arrive in onClickSwitch with the view id.
        findViewById(R.id.btn_backillust).setOnClickListener(this);
        findViewById(R.id.btn_backillust_reset).setOnClickListener(this);

        // Restore default backillust.
        this.RestoreDefaultBgButtonReset();

        // Setup the checkboxes.
        this.setupCheckBox(R.id.checkbox_bgm_morning, "flag_sce_morning_bgm_play");
        // The second argument is the setting flag key; setupCheckBox stores it as the view tag so
        // the click handler knows which flag to write.
        this.setupCheckBox(R.id.checkbox_bgm_night, "flag_sce_night_bgm_play");


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Is recreate this activity?
        if(Common.isToBeRecreateBGChangeMenu == true) {
            // The static flag is cleared before recreate() so that the recreated instance's
            // onResume does not recreate again.
            Common.isToBeRecreateBGChangeMenu = false;

            // Recreate.
            this.recreate();
        }
    }

    /**
     * Restore default backillust.
     */
    final void RestoreDefaultBgButtonReset() {
        // MainMenu - Backgroud Reset Button.
        final ImageButton targetBtn = (ImageButton) this.findViewById(R.id.btn_backillust_reset);

        // Already default BG set?
        if (this.mData.settingFlagInfo().getFlag("flag_set_user_bg") == false) {
            // No user background is stored, so there is nothing to reset and the button shows its
            // disabled image.
            targetBtn.setEnabled(false);
            targetBtn.setImageResource(R.drawable.button_restore_default_bg_disable);
        } else {
            targetBtn.setEnabled(true);
            targetBtn.setImageResource(R.drawable.button_restore_default_bg_enable);
        }
    }

    /**
     * Setup a checkbox bound to a setting flag.
     * @param id
     * @param tag
     * @return
     */
    private CheckBox setupCheckBox(final int id, final String tag) {
        // The checkbox starts in the saved state of its flag, and the key is kept in the view tag.
        final CheckBox check = (CheckBox) this.findViewById(id);
        check.setChecked(this.mData.settingFlagInfo().getFlag(tag));
        check.setTag(tag);
        check.setOnClickListener(this);
        if(Build.VERSION.SDK_INT < 17) {
            float density = this.getResources().getDisplayMetrics().density;
            // Below API 17, the left padding is set to 43 times the display density. For example,
            // a density of 2.0 gives 86 px.
            int paddingLeft = (int) (43 * density);  // magic number.
            check.setPadding(paddingLeft, 0, 0, 0);
        }
        return(check);
    }

    /**
     * Called when a view of the activity is clicked.
     * @param viewId
     */
    @Override
    protected void onClickSwitch(int viewId) {
        switch(viewId){
            case R.id.btn_language:

                // Preparation activity movement.
                Intent intent = new Intent(getApplication() , LanguageMenuActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_backillust:

                // Preparation activity movement.
                Intent intent_gallery = new Intent(Intent.ACTION_PICK);
                intent_gallery.setType("image/*");

                startActivityForResult(intent_gallery, BGChangeMenuActivity.REQUEST_GALLERY);

                break;
            case R.id.btn_backillust_reset:

                // Show AlertDialog.
                this.showDialogFragment(BGChangeMenuActivity.RESET_BG_DIALOG);

                break;
            case R.id.checkbox_bgm_morning:
            {
                // A CheckBox has already toggled itself when its click listener runs, so
                // isChecked() is the new state, and it is saved right away.
                final CheckBox checkBox = (CheckBox) this.findViewById(viewId);
                this.mData.settingFlagInfo().setFlag(checkBox.getTag().toString(), checkBox.isChecked());
                this.mData.saveBaseData(this);
                break;
            }
            case R.id.checkbox_bgm_night:
            {
                final CheckBox checkBox = (CheckBox) this.findViewById(viewId);
                this.mData.settingFlagInfo().setFlag(checkBox.getTag().toString(), checkBox.isChecked());
                this.mData.saveBaseData(this);
                break;
            }
        }
    }

    /**
     * Saves the picked gallery image as the user background.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled pick or any other request code falls through, leaving the stored background
        // and flags unchanged.
        if ((requestCode == BGChangeMenuActivity.REQUEST_GALLERY) && (resultCode == Activity.RESULT_OK)) {
            final Uri uri = Uri.parse(data.getDataString()) ;
            try {
                // 画像ファイルのパスを取得する
                final String[] columns = {MediaStore.Images.Media.DATA};
                final ContentResolver cr = this.getContentResolver();
                final Cursor cursor = cr.query(data.getData(), columns, null, null, null);
                String path = null;
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }

                // 画像ファイルパスからExifデータを取得する
                final ExifInterface exif = (null != path) ? new ExifInterface(path) : null;

                // 画像の向きを調べる
                boolean setRotate = false;
                final Matrix matrix = new Matrix();
                if (null != exif) {
                    // Defaults to 0 when the tag is missing. No case below matches 0, so setRotate
                    // stays false and the image is saved as decoded.
                    final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            // Rotating by -90 equals the 270-degree clockwise turn that this EXIF
                            // value calls for.
                            matrix.postRotate(-90);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            matrix.postScale(-1, 1);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            matrix.postScale(1, -1);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            // Transpose and transverse are a quarter turn followed by a horizontal
                            // mirror, applied in that order through postRotate and then postScale.
                            matrix.postRotate(90);
                            matrix.postScale(-1, 1);
                            setRotate = true;
                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            matrix.postRotate(-90);
                            matrix.postScale(-1, 1);
                            setRotate = true;
                            break;
                    }
                }

                InputStream in = null;
                Bitmap bmp = null;

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass decodes bounds only, filling outWidth and outHeight without
                // allocating pixels. The stream is then closed and a fresh one is opened for the
                // real decode.
                options.inJustDecodeBounds = true;
                in = this.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                in.close();

                // The scale is the larger of the width and height ratios against the Common values
                // g_nScreenSizeWidth and g_nScreenSizeHeight. For example, a 4000x3000 image
                // against 1080x1920 gives max(3.70, 1.56) = 3.70, so inSampleSize = (int)(3.70 +
                // 0.5) = 4. A ratio under 1.5 leaves sampling at the default.
                float scale = Math.max((float) options.outWidth / MyApplication.getCommon().g_nScreenSizeWidth,
                                    (float) options.outHeight / MyApplication.getCommon().g_nScreenSizeHeight);
                if (scale >= 1.5f) {
                    options.inSampleSize = (int) (scale + 0.5);
                }
                // Must be reset before the second decode, or decodeStream would return only bounds
                // again instead of a bitmap.
                options.inJustDecodeBounds = false;

                in = this.getContentResolver().openInputStream(uri);
                bmp = BitmapFactory.decodeStream(in, null, options);
                in.close();

                // 画像を回転する
                if (true == setRotate) {
                    // The matrix is applied while copying the bitmap, and filtering is on so the
                    // rotated or mirrored copy is resampled smoothly.
                    final Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    // MODE_PRIVATE replaces any earlier background file of the same name. The
                    // image is stored as JPEG at quality 100.
                    final FileOutputStream out = this.openFileOutput(this.getString(R.string.main_user_bg), MODE_PRIVATE);
                    rotateBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    if (null != rotateBmp) {
                        rotateBmp.recycle();
                    }
                } else {
                    final FileOutputStream out = this.openFileOutput(this.getString(R.string.main_user_bg), MODE_PRIVATE);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }
                if (null != bmp) {
                    bmp.recycle();
                }

            } catch (FileNotFoundException e) {
                // On an I/O failure the method returns before any flag changes, so the setting
                // stays as it was.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Update SettingFlag info.
            this.findViewById(R.id.btn_backillust_reset).setEnabled(true);
            this.mData.settingFlagInfo().setFlag("flag_set_user_bg", true);
            this.mData.mbIsMainBGChange = true;

            // SaveBaseData
            this.mData.saveBaseData(this);

            // Show info AlertDialog.
            this.showDialogFragment(BGChangeMenuActivity.SET_BG_DIALOG_INFO);
        }
    }

    /**
     * Show DialogFragment.
     * @param tag
     */
    protected void showDialogFragment(final String tag) {
        // Show AlertDialog.
        final FragmentManager manager = this.getFragmentManager();
        // A new fragment is created on every call, and the tag alone decides what it shows.
        final BGChangeMenuDialogFragment fragment = new BGChangeMenuDialogFragment();
        fragment.show(manager, tag);
    }


    // AlertDialog class.
    public static class BGChangeMenuDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast means this fragment works only when attached to a BGChangeMenuActivity.
            final BGChangeMenuActivity activity = (BGChangeMenuActivity) this.getActivity();
            final String tag = this.getTag();
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // This info dialog also refreshes the reset button's image, because onActivityResult
            // only enables the button and does not swap its drawable.
            if (BGChangeMenuActivity.SET_BG_DIALOG_INFO.equals(tag) == true) {
                builder.setMessage(R.string.bg_set_info)
                        .setPositiveButton(R.string.message_positive, null);

                // Restore default backillust.
                activity.RestoreDefaultBgButtonReset();

            } else if (BGChangeMenuActivity.RESET_BG_DIALOG.equals(tag) == true) {
                builder.setTitle(this.getText(R.string.message_confirm))
                        .setMessage(R.string.bg_reset_confirm)
                        .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton){
                                // Delete file.
                                activity.deleteFile(BGChangeMenuDialogFragment.this.getString(R.string.main_user_bg));

                                // Update SettingFlag info.
                                activity.findViewById(R.id.btn_backillust_reset).setEnabled(false);
                                // Clearing the flag lets RestoreDefaultBgButtonReset, called
                                // below, show the disabled image.
                                activity.mData.settingFlagInfo().setFlag("flag_set_user_bg", false);
                                activity.mData.mbIsMainBGChange = true;

                                // SaveBaseData
                                activity.mData.saveBaseData(activity);

                                // Show AlertDialog.
                                activity.showDialogFragment(BGChangeMenuActivity.RESET_BG_DIALOG_INFO);

                                // Restore default backillust.
                                activity.RestoreDefaultBgButtonReset();
                            }
                        })

                        // Negative ボタンを Cancel で登録
                        .setNegativeButton(R.string.message_negative, null);
            } else if(BGChangeMenuActivity.RESET_BG_DIALOG_INFO.equals(this.getTag()) == true) {
                // Informational only; the positive button just dismisses the dialog.
                builder.setMessage(R.string.bg_reset_info)
                        .setPositiveButton(R.string.message_positive, null);
            }

            // A tag that matches no branch yields a dialog built from an empty builder.
            return(builder.create());
        }

    }

}
