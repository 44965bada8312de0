/*
 * Weibo SDK settings shared by the share activity and the share manager: the app key, a redirect
 * URL read from the application resource "com.evlanix.net.hostaddr" when the interface is first
 * initialized, and the permission scope list.
 */
package com.evlanix.memo.weiboapi;

import com.evlanix.app.Application;

public interface Constants {

    String APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APP_KEY
    String REDIRECT_URL =(String)Application.getApplication().getResource("com.evlanix.net.hostaddr");

    // 应用申请的高级权限
    String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
}
