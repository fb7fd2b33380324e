/*
 * Reports an app startup to the promote server. reportStartup gathers game, device and channel
 * identifiers into a Statistic and hands it to reportStatistic, which turns them into request
 * parameters, signs them and posts them asynchronously. The single instance is created lazily. A
 * shared-preferences key "is_first" links runs: it stays empty until a report gets code 0, so
 * every report before then sends is_first=1.
 */
package com.drarotro.awgame;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drarotro.awgame.bridge.JniObject;
import com.drarotro.awgame.model.ChannelModel;
import com.drarotro.awgame.model.Statistic;
import com.drarotro.awgame.utils.CommUtils;
import com.drarotro.awgame.utils.SharedPreferencesUtils;
import com.drarotro.awgame.utils.ShowMessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jiatao.baselibrary.http.HttpRequest;
import me.jiatao.baselibrary.http.callback.RequestCallback;
import me.jiatao.baselibrary.http.model.HttpResponse;

//更新渠道激活统计
public class StatisticReporter {

    private static StatisticReporter instance;

    public static final StatisticReporter getInstance() {
        // The second null test inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (StatisticReporter.class) {
                if (instance == null) {
                    instance = new StatisticReporter();
                }
            }
        }
        return instance;
    }


    public void reportStartup(Context context) {
        // Both tests are on non-empty literals, so this branch is always taken as written.
        if (!TextUtils.isEmpty("1092") && !TextUtils.isEmpty("刀剑天下")) {
            final ChannelModel channel = CommUtils.getChannel(context);
            Statistic statistic = new Statistic();
            statistic.setGameid("1092");
            statistic.setGameName("刀剑天下");
            statistic.setDeviceId(CommUtils.getDeviceId(context));
            statistic.setVersion(CommUtils.getCurrVersionCode(context) + "");
            statistic.setPackage_name(CommUtils.getPackageName(context));
            statistic.setAndroidMac(CommUtils.getWifiMACAddress(context.getApplicationContext()));
            statistic.setAndroidIMEI(CommUtils.getIMEI(context.getApplicationContext()));
            statistic.setAndroidId(CommUtils.getAndroidId(context.getApplicationContext()));
            statistic.setUid(channel.getUid());
            statistic.setSuid(channel.getSuid());
            reportStatistic(context, statistic);
        } else {
            ShowMessageUtils.show(context, "游戏ID 或 名称获取失败");
        }
    }

    /**
     * A request goes out on every call, and the stored flag only changes the is_first value. Any
     * exception while building the parameters or starting the request is caught and printed, so
     * the caller never sees a failure.
     */
    public void reportStatistic(final Context context, Statistic statistic) {
        try {
            // A missing or empty stored value means no report has yet succeeded, so is_first=1.
            // After a success stores "1", later reports send "0".
            if (TextUtils.isEmpty(SharedPreferencesUtils.getString(context, "is_first"))) {
                statistic.setIs_first("1");
            } else {
                statistic.setIs_first("0");
            }
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("is_first", statistic.getIs_first());
            mapParams.put("uid", statistic.getUid());
            mapParams.put("suid", statistic.getSuid());
            mapParams.put("gameid", statistic.getGameid());
            mapParams.put("gameName", statistic.getGameName());
            mapParams.put("uuid", statistic.getDeviceId());
            mapParams.put("version", statistic.getVersion());
            mapParams.put("package_name", statistic.getPackage_name());
            mapParams.put("mac", statistic.getAndroidMac());
            mapParams.put("imei", statistic.getAndroidIMEI());
            mapParams.put("androidID", statistic.getAndroidId());
            mapParams.put("client_type", statistic.getOs());
            // 附加信息
            mapParams.put("device_type", Build.MANUFACTURER);
            mapParams.put("device_version", Build.MODEL);
            mapParams.put("os", "android");
            mapParams.put("os_version", Build.VERSION.RELEASE);

            //签名
            List<Map.Entry<String, String>> entries =
                    new ArrayList<Map.Entry<String, String>>(mapParams.entrySet());
            //排序
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                //升序排序
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo is case-sensitive and compares character by character, so,
                    // for example, "imei" sorts before "is_first" because 'm' < 's'.
                    return o1.getKey().compareTo(o2.getKey());
                }
            });

            //签名operator
            StringBuilder args = new StringBuilder();
            // Only the values are joined, in key order, with no keys or separators. For example,
            // {b=2, a=1} gives "12". A null value appends the text "null".
            for (Map.Entry<String, String> item : entries) {
                args.append(item.getValue());
            }
            statistic.setSignature(JniObject.getSignString(args.toString()));
            // The signature is added after signing, so it is not part of the string it signs.
            mapParams.put("signature", statistic.getSignature());

            HttpRequest.with(context).url(AppUrls.promoteHost + "/log/appStartup").params(mapParams).build().execute(new RequestCallback<String>() {
                @Override
                public void onResponse(HttpResponse<String> result) {
                    // Only code 0 stores the flag. A failed or errored report leaves is_first=1
                    // for the next startup.
                    if (result.getCode() == 0) {
                        SharedPreferencesUtils.setString(context, "is_first", "1");
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
