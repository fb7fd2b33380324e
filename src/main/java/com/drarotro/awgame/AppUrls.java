/*
 * Holds static storage paths and the promote host used by other classes, and builds two web
 * addresses. One is a game page carrying the channel's uid and suid; the other is a WeChat-login
 * address carrying the package name, the login code and any extra query text. Both builders log
 * the address before returning it.
 */
package com.drarotro.awgame;

import android.content.Context;
import android.text.TextUtils;

import com.drarotro.awgame.model.ChannelModel;
import com.drarotro.awgame.utils.CommUtils;
import com.drarotro.awgame.utils.MyFileUtils;
import com.drarotro.awgame.utils.ShowMessageUtils;

public class AppUrls {

    public static String rootDir = MyFileUtils.getSDPATH() + "UAWGame/";
    public static String updateDir = rootDir + "update";
    public static String apkName = "awdjtx.apk";
    public static String screenshotDir = rootDir + "screenshot";
    /**
     * Added after an "&" only when it is non-empty, so it must already be a query fragment with no
     * leading "&".
     */
    public static String extraParams = "";
    public static String promoteHost = "https://promote.game.example";

    //H5
    public static String buildH5Url(Context context) {
        ChannelModel channel = CommUtils.getChannel(context);
        String url = String.format("%s?uid=%s&suid=%s", "https://h5.game.example/wd/JCxhOnVe", channel.getUid(), channel.getSuid());
        ShowMessageUtils.showInLogCat(url);
        return url;
    }

    //oauth
    public static String buildWxLoginUrl(Context context, String code) {
        String params = "";
        if (!TextUtils.isEmpty(extraParams)) {
            params = "&" + extraParams;
        }
        String url = String.format("%s?package=%s&code=%s%s", "https://h5.game.example/app/wxlogin", CommUtils.getPackageName(context), code, params);
        ShowMessageUtils.showInLogCat("weichat----->" + url);
        return url;
    }

}
