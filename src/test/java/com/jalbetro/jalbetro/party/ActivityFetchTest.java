/*
 * Manages the seed user's passengers from the mine tab. Both seeded passengers are listed, and the
 * first row is deleted after confirming. A new passenger added with phone, name and ID then
 * appears in the list with the phone under it, next to 李明.
 */
package com.jalbetro.jalbetro.party;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.MainMineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFetchTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listDeleteAndAddPassengers() {
        Host host = MainMineTest.logIn().tap("常用乘车人").waitFor(300);
        assertTrue(host.text().contains("测试用户 / 440106199001011235\n13800138000"));
        assertTrue(host.text().contains("李明 / 440304198512124569"));
        host.tap("fetchDelete").tap("确定").waitFor(500);     // the first row
        assertFalse(host.text().contains("测试用户"));

        // A code is requested for the new phone but never typed, and saving still succeeds.
        host.tap("添加").type("appendTel", "13600136000").tap("获取验证码").waitFor(300);
        host.type("appendName", "王芳").type("appendIDCode", "11010519491231002X").tap("保存").waitFor(500);
        assertTrue(host.top() instanceof ActivityFetch);
        String list = host.text();
        assertTrue(list, list.contains("李明 / 440304198512124569") && list.contains("王芳 / 11010519491231002X\n13600136000"));
    }
}
