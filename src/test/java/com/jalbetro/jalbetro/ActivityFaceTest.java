package com.jalbetro.jalbetro;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityFaceTest {
    @Rule
    public ServerRule server = new ServerRule();

    static String face() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE)
                .getString("customer_userface", "");
    }

    /** Picks a picture with this button, saves it and goes back to the mine tab; the avatar's address. */
    static String upload(Host host, String button, String picture) throws Exception {
        host.tap("mineFace").tap(button).pick(new File(picture)).waitFor(1000).tap("保存头像").waitFor(1500);
        assertTrue(host.text().contains("头像保存成功"));
        host.tap("hintConfirm").back().waitFor(1500);
        assertTrue(host.top() instanceof ActivityMain);
        assertTrue(((ImageView) host.find("mineFace")).getDrawable() instanceof BitmapDrawable);
        return face();
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraBecomesTheAvatar() throws Exception {
        Host host = ActivityLoginTest.login(new Host().tap("我的").tap("编辑资料"), "13800138000", "123456");
        String before = face();
        String gallery = upload(host, "从相册选择", "src/main/res/drawable/app_icon.png");
        assertTrue(gallery, gallery.contains("/uploads/"));
        String camera = upload(host, "拍照", "src/main/res/drawable/icon_success.png");
        assertTrue(camera, camera.contains("/uploads/"));
        assertNotEquals(before, gallery);
        assertNotEquals(gallery, camera);
    }
}
