/*
 * Lets the customer pick an avatar from the gallery or take one with the camera, prepares a
 * preview, and uploads it. Both onActivityResult branches send message 7 to myHandler. Message 7
 * records the path and orientation and starts a worker thread that runs onPhotoDeal. onPhotoDeal
 * decodes the image, downsamples and rotates it when needed into previewPic, writes it as a new
 * JPEG under Tools.TEMPORARY, and reports back with message 5 or 6. Message 5 points photoPath at
 * that saved copy, which onFaceSave uploads as a multipart POST. photoPath, Orientation and
 * previewPic are shared between the UI thread and the worker.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.Tools;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityFace extends ActivityBase {

    @BindView(R.id.faceFace) ImageView faceFace;

    /**
     * photoPath first holds the camera target or the gallery path, then the path of the processed
     * copy, and null means there is nothing to upload. Orientation holds the gallery orientation
     * text and is empty for camera shots.
     */
    private String photoPath,Orientation;
    private Bitmap previewPic;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        x.image().bind(faceFace,
                mytoken.getString("customer_userface", null), uconOption);
    }


    public void faceFromLocal(View view) {
        Intent photos = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 8 marks a gallery pick and 9 a camera shot, and onActivityResult tells them
        // apart by these numbers.
        startActivityForResult(photos, 8);
    }

    public void faceFromCamera(View view) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Tools.TEMPORARY);
        // mkdirs also creates missing parents. The millisecond timestamp gives each capture its
        // own file name.
        if (!file.exists()) file.mkdirs();
        File pic = new File(file, System.currentTimeMillis() + ".jpg");
        // Stored before launching the camera, because the result intent does not carry the path
        // and case 9 reads it back from this field.
        photoPath = pic + "";
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
        camera.putExtra("return-data", true);
        startActivityForResult(camera, 9);
    }

    public void onFaceSave(View view) {
        // photoPath is null until a pick succeeds, or after a cancel, and then the user is asked
        // to pick a photo.
        if (photoPath != null) {
            showLoading("正在上传头像", false);
            final String fileName = new File(photoPath).getName();
            Map<String,String> params = new HashMap<>();
            params.put("action", "userface");
            params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
            params.put("customer_id", mytoken.getString("customer_id", null));
            params.put("file_name", fileName);
            // Besides the gainReqURL query, the file name is added as the file query parameter,
            // and the image bytes go in the multipart body under the same name.
            String url = Manipulate.gainReqURL(params) + "&file=" + photoPath;
            RequestParams files = new RequestParams(url);
            files.addQueryStringParameter("file", fileName);
            files.setMultipart(true);
            try {
                // Opening the stream here catches a missing file before any request is made. The
                // catch closes the loading dialog and asks for a new pick.
                files.addBodyParameter("file", new  FileInputStream(new File(photoPath)),
                        "image/jpeg/jpg/png", fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hideLoading();
                onShowPrompt(R.string.face_pick, true);
                return;
            }
            x.http().post(files, new Callback.CommonCallback<String>() {
                @Override public void onSuccess(String result) {
                    // deleteDir removes every temporary image, including the one just uploaded,
                    // and the broadcast uses the same info-refresh action as ActivityEdit.
                    deleteDir();
                    showWarming("头像保存成功");
                    Intent intent = new Intent();
                    intent.setAction("com.aabs.action.inforefresh");
                    sendBroadcast(intent);
                }

                @Override public void onError(Throwable ex, boolean isOnCallback) {
                    showWarming("头像保存失败，请重试");
                }

                @Override public void onCancelled(Callback.CancelledException cex) {
                }

                @Override public void onFinished() {
                    hideLoading();
                }
            });
        } else onShowPrompt(R.string.face_pick, true);
    }


    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Message message = new Message();
        Bundle bundle; switch (requestCode) {
            case 8:
                // On cancel, photoPath is cleared, so saving prompts for a new
                // pick.
                if (resultCode == RESULT_OK) {
                    // A gallery pick returns a content URI, which getRealPathFromURI turns into a
                    // file path and an orientation.
                    bundle = getRealPathFromURI(data.getData());
                    message.setData(bundle);
                    message.what = 7;
                    myHandler.sendMessage(message);
                } else photoPath = null; break;

            case 9:
                if (resultCode == RESULT_OK) {
                    bundle = new Bundle();
                    bundle.putString("photo_path", photoPath);
                    // The empty orientation means only the angle from Tools.readPictureDegree can
                    // rotate a camera shot.
                    bundle.putString("orientation", "");
                    message.setData(bundle);
                    message.what = 7;
                    myHandler.sendMessage(message);
                } else photoPath = null; break;
        }
    }


    public void onPhotoDeal(String photoPath, String orientation) {
        try {
            // For 90 or 270 the image is always decoded at half size and then rotated. For
            // example, a 4000x3000 photo decodes to 2000x1500 and becomes 1500x2000. Any other
            // angle, 180 included, falls to the next branch.
            int angle = photoPath == null ? 0 : Tools.readPictureDegree(photoPath);
            if (angle == 90 || angle == 270) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                previewPic = BitmapFactory.decodeFile(photoPath, opts);
                Matrix matrix = new Matrix();
                int width = previewPic.getWidth();
                int height = previewPic.getHeight(); matrix.setRotate(angle);
                previewPic = Bitmap.createBitmap(previewPic, 0, 0, width, height, matrix, true);
            } else if (photoPath != null) {
                FileInputStream input = new FileInputStream(photoPath);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // available() on a fresh FileInputStream serves as the file size. A 600 KB file
                // gives 600 > 500 and is decoded at half width and height, while a 400 KB file is
                // decoded at full size.
                if (input.available() / 1024 > 500) opts.inSampleSize = 2;
                previewPic = BitmapFactory.decodeStream(input, null, opts);
                input.close();
                // A file that cannot be decoded reports message 6 instead of saving anything.
                if (previewPic == null) {myHandler.sendEmptyMessage(6); return;}
                // A gallery orientation of "90" rotates the bitmap by 90 degrees. A null or empty
                // value leaves deg at 0, so there is no rotation.
                int deg = 0; if (orientation != null && !"".equals(orientation))
                    deg = Integer.parseInt(orientation); if (deg != 0) {
                    Matrix matrix = new Matrix();
                    int width = previewPic.getWidth();
                    int height = previewPic.getHeight();
                    matrix.setRotate(deg);
                    previewPic = Bitmap.createBitmap(
                            previewPic, 0, 0, width, height, matrix, true);
                }
            } else {myHandler.sendEmptyMessage(6); return;}
            Bundle bundle = new Bundle();
            // The processed bitmap is written to a new file, so the upload sends the resized and
            // rotated copy rather than the original.
            bundle.putString("new_path", saveFile(previewPic));
            Message message = new Message();
            message.setData(bundle);
            message.what = 5;
            myHandler.sendMessage(message);
        } catch (IOException e) {
            // Read and write failures report the same message 6 as an undecodable image.
            e.printStackTrace(); myHandler.sendEmptyMessage(6);
        }
    }

    /*5：预览图处理完成，6：图片加载失败，7：开始处理所选图片*/
    private MyHandler myHandler = new MyHandler(this) {
        @Override public void handleMessage(Message msg) {
            if (ActivityFace.this != null) {
                // hideLoading runs first for every message, so the dialog opened by case 7 closes
                // when the worker's 5 or 6 arrives.
                hideLoading(); switch (msg.what) {
                    case 5: {
                        faceFace.setImageBitmap(previewPic);
                        faceFace.startAnimation(viewEnter);
                        Bundle bundle = msg.getData();
                        // From here on photoPath names the processed copy that onFaceSave uploads.
                        photoPath = bundle.getString("new_path");
                        myHandler.removeMessages(5);
                    } break;

                    case 6: {
                        showWarming("图片加载失败，请重新选择");
                        myHandler.removeMessages(6);
                    } break;

                    case 7: {
                        Bundle bundle = msg.getData();
                        photoPath = bundle.getString("photo_path");
                        Orientation = bundle.getString("orientation");
                        // The runnable reads photoPath and Orientation from the fields, so they
                        // are assigned above before the thread starts.
                        new Thread(runnable).start();
                        showLoading("正在加载图片", false);
                        myHandler.removeMessages(7);
                    } break;
                }
            }
        }
    };

    private MyRunnable runnable = new MyRunnable(this) {
        @Override public void run() {
            if (ActivityFace.this != null) {
                // prepare gives the worker thread a looper. Because quit is called before loop,
                // loop returns at once and the thread ends after onPhotoDeal.
                Looper.prepare();
                onPhotoDeal(photoPath, Orientation);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };


    @Override public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK && evt.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // recycle frees the preview's pixel memory. The temporary directory is cleared only if a
        // photo path is still set.
        if (previewPic != null && !previewPic.isRecycled())
            previewPic.recycle(); if (photoPath != null) deleteDir();
        // Dropping queued messages and the runnable stops the handler from touching views after
        // the activity is gone.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Reads the file path and orientation columns for the picked image. A null cursor, or one with
     * no row or no file path column, gives an empty bundle, so photoPath becomes null and message 6
     * follows.
     */
    private Bundle getRealPathFromURI(Uri contentUri) {
        Bundle bundle = new Bundle();
        Cursor cursor = getContentResolver().query(
                contentUri, null, null, null, null);
        if (cursor != null) {
            int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (data >= 0 && cursor.moveToFirst()) {
                String photoPath = cursor.getString(data);
                String orientation = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Images.Media.ORIENTATION));
                bundle.putString("photo_path", photoPath);
                bundle.putString("orientation", orientation);
            } cursor.close();
        } return bundle;
    }

    /**
     * Uses JPEG quality 95 and a timestamp name. mkdir creates only the last directory level,
     * unlike mkdirs in faceFromCamera.
     */
    private String saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Tools.TEMPORARY);
        if (!dirFile.exists()) dirFile.mkdir();
        File myCaptureFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
        FileOutputStream bos = new FileOutputStream(myCaptureFile);
        bm.compress(Bitmap.CompressFormat.JPEG, 95, bos);
        bos.flush(); bos.close();
        return myCaptureFile.getAbsolutePath();
    }

    /**
     * Deletes the files and subfolders under Tools.TEMPORARY and then the folder itself. It
     * returns quietly when the folder is missing or is not a directory.
     */
    public static void deleteDir() {
        File dir = new File(Tools.TEMPORARY);
        if (!dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) file.delete();
            else if (file.isDirectory())
                deleteTree(file);
        } dir.delete();
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete cannot remove a
     * directory that still has entries.
     */
    private static void deleteTree(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) {
            if (f.isDirectory()) deleteTree(f);
            else f.delete();
        }
        dir.delete();
    }
}
