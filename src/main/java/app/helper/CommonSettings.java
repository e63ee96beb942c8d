/*
 * Static readers for app-wide settings. Most methods parse the JSON string stored under
 * "common_setting_1.9" in KeyValueStore and fall back to built-in values when it is missing or
 * malformed. The default personal data instead comes from a bundled raw resource parsed with
 * fastjson. Every method catches parse errors rather than throwing.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixvivel.gangchang.R;

import java.util.List;

import org.json.JSONObject;

import app.model4.LinkCard;
import app.util.EmptyChecks;
import app.util.KeyValueStore;
import app.util.LogUtils;

/**
 * 读取公共配置中的各项设置
 */
public class CommonSettings{
    /**
     * Returns the nested card lists from the raw resource, or null when the file reads as empty or
     * parsing throws. The resource is read twice: once for the emptiness check and once for
     * parsing.
     */
    public static List<List<LinkCard>> getDefaultPersonalData(Context context) {
        try {
            if (EmptyChecks.noEmpty(LogUtils.getRawFile(context, R.raw.default_personal))) {
                return JSON.parseObject(LogUtils.getRawFile(context, R.raw.default_personal),
                        new TypeReference<List<List<LinkCard>>>() {
                        });
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 商务电话
     * @return   没有时返回默认号码
     */
    public static String getKfTel(){
        String str = KeyValueStore.make().getStringData("common_setting_1.9", null);

        String tel = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            tel = jsonObject.optString("kf_tel");
        }catch (Exception e){
            e.printStackTrace();
        }

        // optString gives an empty string for an absent key, and an absent or invalid setting
        // leaves tel empty after the caught exception. Both paths reach the fixed default number.
        if(TextUtils.isEmpty(tel)){
            tel = "0123-4567890";
        }

        return tel;
    }

    /**
     * 商务微信
     * @return  没有默认给个空就行吧
     */
    public static String getKfWeChat(){
        String str = KeyValueStore.make().getStringData("common_setting_1.9", null);
        String kfWeChat = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            kfWeChat = jsonObject.optString("kf_wechat");
        }catch (Exception e){
            e.printStackTrace();
        }
        // There is no fallback here, so an absent key or unreadable setting returns an empty
        // string.
        return kfWeChat;
    }

    /**
     * 获取tab名字,一共四个
     */
    public static String[] getTab(){
        String str = KeyValueStore.make().getStringData("common_setting_1.9", null);
        String[] result = new String[4];
        result[0] = "首页";
        result[1] = "在线诊室";
        result[2] = "资讯";
        result[3] = "我的";

        try {
            // If the setting or its "tab" object is missing, the exception skips all overrides and
            // the four defaults stay. Otherwise each name key replaces only its own slot.
            JSONObject jsonObject = new JSONObject(str).getJSONObject("tab");
            result[0] = jsonObject.optString("name1",result[0]);
            result[1] = jsonObject.optString("name2",result[1]);
            result[2] = jsonObject.optString("name3",result[2]);
            result[3] = jsonObject.optString("name4",result[3]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断一个url地址是否是黑名单
     */
    public static boolean isWebBlackUrl(String url){
        String str = KeyValueStore.make().getStringData("common_setting_1.9", null);
        try {
            // The "web_black" value is parsed again as a JSON array of prefixes, and a URL matches
            // when it starts with any entry; for example, entry "abc" matches "abcdef". Any
            // failure, including a null url, returns false.
            String webBlackStringArray = JSON.parseObject(str).getString("web_black");
            List<String> webBlankUrlList = JSON.parseArray(webBlackStringArray,String.class);
            if(EmptyChecks.noEmptyList(webBlankUrlList)){
                for (String temp : webBlankUrlList){
                    if(url.startsWith(temp)){
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }
}
