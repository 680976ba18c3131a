/*
 * Fills every profile field, including a birthday chosen in a date dialog, then saves. It goes
 * back to the profile and then to the mine tab to check that each saved value is shown there.
 */
package com.jalbetro.jalbetro;

import static com.jalbetro.jalbetro.ActivityMydataTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anEditedProfileIsSavedAndShown() {
        Host host = ActivityMydataTest.profile("13800138000", "123456").tap("编辑资料");
        assertTrue(host.top() instanceof ActivityEdit);
        host.type("editName", "李四").tap("女").tap("是").type("editSchool", "中山大学")
                .type("editEmail", "lisi@example.com").type("editIdCode", "440304200008150020").tap("生日");
        ((DatePicker) host.find("popupCalender")).updateDate(1995, 2, 2);
        host.tap("确定").tap("保存").waitFor(1500);
        assertTrue(host.text().contains("资料保存成功"));
        host.back();
        assertTrue(host.top() instanceof ActivityMydata);
        assertEquals("李四", shown(host, "dataName"));
        assertEquals("女", shown(host, "dataGender"));
        assertEquals("是", shown(host, "dataStudent"));
        assertEquals("中山大学", shown(host, "dataSchool"));
        // DatePicker months count from zero, so updateDate(1995, 2, 2) is shown as March:
        // 1995-03-02.
        assertEquals("1995-03-02", shown(host, "dataBirth"));
        assertEquals("lisi@example.com", shown(host, "dataEmail"));
        assertEquals("440304200008150020", shown(host, "dataIDNO"));
        // The longer wait after going back gives the mine tab time to show the saved name.
        host.back().waitFor(1000);
        assertEquals("李四", shown(host, "mineName"));
    }
}
