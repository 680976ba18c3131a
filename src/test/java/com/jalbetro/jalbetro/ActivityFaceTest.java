/*
 * Exercises avatar upload from the mine tab. upload picks a picture for the chosen source and
 * saves it, returns to the main activity and reads the avatar address kept in the MYTOKEN
 * preferences. The first test compares that address across two uploads. The second test registers
 * NoPath under the picker authority, then hands the screen two content addresses that cannot give
 * a file path, and expects a load failure dialog for each.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityFaceTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads the stored avatar address, or an empty string when none is saved, so a missing value
     * still compares as an unequal string rather than null.
     */
    static String face() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE)
                .getString("customer_userface", "");
    }

    /** Picks a picture with this button, saves it and goes back to the mine tab; the avatar's address. */
    static String upload(Host host, String button, String picture) throws Exception {
        // pick answers the request started by the button with the given file; the waits cover
        // loading the picture and then saving it.
        host.tap("mineFace").tap(button).pick(new File(picture)).waitFor(1000).tap("保存头像").waitFor(1500);
        assertTrue(host.text().contains("头像保存成功"));
        host.tap("hintConfirm").back().waitFor(1500);
        assertTrue(host.top() instanceof ActivityMain);
        // After returning, the mine tab's avatar view must hold a decoded bitmap.
        assertTrue(((ImageView) host.find("mineFace")).getDrawable() instanceof BitmapDrawable);
        return face();
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraBecomesTheAvatar() throws Exception {
        Host host = ActivityLoginTest.login(new Host().tap("我的").tap("编辑资料"), "13800138000", "123456");
        String before = face();
        // The paths resolve against the working directory; two different pictures keep the two
        // uploads distinguishable.
        String gallery = upload(host, "从相册选择", "src/main/res/drawable/app_icon.png");
        assertTrue(gallery, gallery.contains("/uploads/"));
        String camera = upload(host, "拍照", "src/main/res/drawable/icon_success.png");
        assertTrue(camera, camera.contains("/uploads/"));
        // before is read ahead of any upload, so the two inequalities show each upload replaced
        // the stored address.
        assertNotEquals(before, gallery);
        assertNotEquals(gallery, camera);
    }

    /** A picture provider that names the picture but gives no file path for it. */
    public static class NoPath extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its arguments, returns a single row holding only the display name
         * column, so a caller looking for a file path column finds none.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"picture.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The write methods do nothing; the test only reads through this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aPictureWithNoFilePathIsRefused() throws Exception {
        Robolectric.setupContentProvider(NoPath.class, "picker");
        Host host = ActivityLoginTest.login(new Host().tap("我的").tap("编辑资料"), "13800138000", "123456").tap("mineFace");
        // a provider with no file column, then one that gives no cursor at all
        for (String picture : new String[]{"content://picker/1", "content://gone/1"}) {
            host.tap("从相册选择");
            // The last entry of host.external is the intent the gallery button just sent, and
            // receiveResult delivers the address to the top activity as the answer to it.
            shadowOf(host.top()).receiveResult(host.external.get(host.external.size() - 1),
                    Activity.RESULT_OK, new Intent().setData(Uri.parse(picture)));
            host.waitFor(1000);
            assertTrue(host.text(), host.text().contains("图片加载失败，请重新选择"));
            // Dismissing the dialog lets the next pass tap the gallery button again.
            host.tap("hintConfirm");
        }
    }
}
