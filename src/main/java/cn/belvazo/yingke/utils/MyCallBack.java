/*
 * Routes navigation requests, given as a type and info string or as a home-screen icon tag, to
 * activities, in-app web pages or broadcasts. The four-argument set handles the house-detail type
 * from its map and passes every other type to the three-argument set. That method upper-cases the
 * type and walks an if-chain of branches. Several branches, and three jumpActivity tags, first
 * read loginName through SharedPreferencesUtil and open LoginActivity when it is null or empty.
 * change() reverses the same five percent-escapes that OkHttpUtils.updateUrlParam restores after
 * encoding.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.content.Intent;

import cn.belvazo.yingke.activity.CustomerManageActivity;
import cn.belvazo.yingke.activity.CustomerStatisticsActivity;
import cn.belvazo.yingke.activity.DealCommissionStatisticeActivity;
import cn.belvazo.yingke.activity.TeamCommissionSettlementActivity;
import cn.belvazo.yingke.activity.HotHousesActivity;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.NewestInformationActivity;
import cn.belvazo.yingke.activity.PersondataActivity;
import cn.belvazo.yingke.activity.PropertyListActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.activity.ReplacementRecordActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.category.dealRecord.activity.DealRecordListActivity;

import java.util.HashMap;

/**
 * Holds no fields; the dispatch methods are static and read the login state again on every call.
 */
public class MyCallBack {
    /**
     * Undoes five escapes by plain text replacement, %26 first; for example "a%3Fb%3D1%26c"
     * becomes "a?b=1&c", while other escapes such as %20 stay as they are.
     */
    public String change(String a){
        String out_a = a;
        out_a = a.replace("%26", "&");
        out_a = out_a.replace("%3A", ":");
        out_a = out_a.replace("%2F", "/");
        out_a = out_a.replace("%3F", "?");
        out_a = out_a.replace("%3D", "=");
        return out_a;
    }

    /**
     * Only APP_HOUSES_DETAIL, matched case-sensitively before any upper-casing, uses the map. It
     * needs non-null "from" and "houseId" entries, and houseId must parse as an int such as "42"
     * or the call throws. Unlike the three-argument overload, type must be non-null here.
     */
    public static void set(Context context, String type, String info, HashMap map){
        if(type.equals("APP_HOUSES_DETAIL")){
            Intent intent = new Intent(context, HouseDetailActivity.class);
            intent.putExtra("from", map.get("from").toString());
            intent.putExtra("linkProjectInfoId", Integer.parseInt(map.get("houseId").toString()));
            context.startActivity(intent);
        }else{
            set(context , type , info);
        }
    }

    /**
     * Matching runs on the upper-cased type, so "h5_link" and "H5_LINK" take the same branch; a
     * null type returns before logging. info must be non-null for H5_LINK and for the final
     * fallback branch, which read it directly.
     */
    public static void set(Context context , String type , String info){
        if(type == null) return;
        type = type.toUpperCase();
        LogUtils.i(type + ";" + info);
        // One Intent is built up front and only gets a target class in the branch that starts it.
        Intent intent = new Intent();

        if(type.equals("H5_LINK")){
            // An empty info starts nothing.
            if(!info.isEmpty()) {
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", info);
                context.startActivity(intent);
            }
        }else if(type.equals("PREHEAT")){
            // A null or empty saved loginName opens LoginActivity instead of the requested screen;
            // the same check repeats in the other login-gated branches.
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                intent.setClass(context, HotHousesActivity.class);
                context.startActivity(intent);
            }
        }else if(type.equals("OVERSEAS")){
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                // PropertyListActivity serves five branches (OVERSEAS, NOW_PUSH, OVERDUE,
                // BRAND_HOT_SALE, HIGH_COMMISSION), which differ only in title and project_type
                // and pass the same ComeFrom value.
                intent.setClass(context, PropertyListActivity.class);
                intent.putExtra("title", "海外高佣");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_OVERSEA);
                intent.putExtra("ComeFrom", "FristFragment");
                context.startActivity(intent);
            }
        }else if(type.equals("H5_NOT_LINK")||type.equals("PROJECT_LIST")
                ||type.equals("PROJECT_DETAIL")||type.equals("H5_OUTER_LINK")
                ||type.equals("WU")||type.equals("TOINTEGRAL")||type.equals("LIVE")) {
            // these types are not handled here
        }else if(type.equals("NOW_PUSH")){
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                intent.setClass(context, PropertyListActivity.class);
                intent.putExtra("title", "本期热盘");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_THIS_PERIOD);
                intent.putExtra("ComeFrom", "FristFragment");
                context.startActivity(intent);
            }
        }else if(type.equals("OVERDUE")){
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                intent.setClass(context, PropertyListActivity.class);
                intent.putExtra("title", "往期精彩");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_PASS);
                intent.putExtra("ComeFrom", "FristFragment");
                context.startActivity(intent);
            }
        }else if(type.equals("INFO")){
            // INFO opens without the login check.
            intent.setClass(context, NewestInformationActivity.class);
            context.startActivity(intent);
        }else if(type.equals("BRAND_HOT_SALE")){
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                intent.setClass(context, PropertyListActivity.class);
                intent.putExtra("title", "品牌热销");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_HOT);
                intent.putExtra("ComeFrom", "FristFragment");
                context.startActivity(intent);
            }
        }else if(type.equals("HIGH_COMMISSION")){
            String loginName = SharedPreferencesUtil.getString(context, "loginName");
            if (loginName == null||loginName.equals("")) {
                LoginActivity.toLoginActivity(context, LoginActivity.class, "");
            }else{
                intent.setClass(context, PropertyListActivity.class);
                intent.putExtra("title", "高佣快结");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_HIGH);
                intent.putExtra("ComeFrom", "FristFragment");
                context.startActivity(intent);
            }
        }else{
            // Any other type opens info in WebViewActivity when it contains "http" anywhere, which
            // also covers every "https" value; otherwise nothing happens.
            if(info.indexOf("http") >= 0 || info.indexOf("https") >= 0){
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", info);
                context.startActivity(intent);
            }
        }
    }

    //创建首页图标跳转
    public static void jumpActivity(Context context, String tag, String extendTag) {
        // Maps a home-screen tag to an action; tag must be non-null, and unknown tags do nothing.
        // loginName is read once here. Only personalInfo, myCustomer and myAchievement require it;
        // without it they open LoginActivity with where set to SettingFragment.
        String loginName = SharedPreferencesUtil.getString(context , "loginName");
        if (tag.equals("personalInfo")) {// 个人信息
            if(loginName != null && !loginName.isEmpty()) {
                Intent intent = new Intent(context, PersondataActivity.class);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("where" , "SettingFragment");
                context.startActivity(intent);
            }
        } else if (tag.equals("realNameAuth")) {// 实名认证
            // Opens without a login check.
            Intent intent = new Intent(context, RealNameVerifyActivity.class);
            context.startActivity(intent);
        } else if (tag.equals("myCustomer")) {// 我的客户
            if(loginName != null && !loginName.isEmpty()) {
                // A logged-in user triggers a broadcast instead of starting an activity. The extra
                // "action" names the destination for whoever receives the "cn.belvazo.yingke.Login"
                // broadcast.
                Intent intent_ = new Intent("cn.belvazo.yingke.Login");
                intent_.putExtra("action", "cn.belvazo.yingke.MyClients");
                context.sendBroadcast(intent_);
            }else{
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("where" , "SettingFragment");
                context.startActivity(intent);
            }
        } else if (tag.equals("myAchievement")) {// 我的成就
            // Same broadcast as myCustomer, but the action extra names the wallet destination.
            if(loginName != null && !loginName.isEmpty()) {
                Intent intent_ = new Intent("cn.belvazo.yingke.Login");
                intent_.putExtra("action", "cn.belvazo.yingke.MyWallet");
                context.sendBroadcast(intent_);
            }else{
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("where" , "SettingFragment");
                context.startActivity(intent);
            }
        } else if (tag.equals("joinQrcode")) {// 加盟二维码
            Intent intent = new Intent(context, WebViewActivity.class);
            // The page URL is IP.toRecommendQCode with the MD5Utils hash appended directly, with
            // no separator added here.
            intent.putExtra("url", IP.toRecommendQCode+MD5Utils.md5("yk"));
            context.startActivity(intent);
        } else if (tag.equals("customerManage")) {// 客户管理
            context.startActivity(new Intent(context, CustomerManageActivity.class));
        } else if (tag.equals("backCheckRecommend")) {// 后台控制是否开通推荐功能
            // The boolean from checkRecommendEnable is discarded; this tag starts no screen
            // itself.
            AppUtils.checkRecommendEnable(extendTag);
        } else if (tag.equals("agencyAchiAccount")) {// 代理成绩统计

        } else if (tag.equals("customerCount") || tag.equals("teamCustomerCount")) {// 客户统计
            // The personal and team count tags open the same screen with no extras.
            context.startActivity(new Intent(context, CustomerStatisticsActivity.class));
        } else if (tag.equals("dealAchiCount") || tag.equals("teamAchiReport")) {// 成交统计
            // The team tag opens the statistics screen in its team mode.
            DealCommissionStatisticeActivity.newInstance(context, tag.equals("teamAchiReport")
                    ? DealCommissionStatisticeActivity.VIEW_TYPE_TEAM : DealCommissionStatisticeActivity.VIEW_TYPE_DEAL);
        } else if (tag.equals("teamAchiAccount")) {// 团队成绩统计
            // Opens the team settlement screen in TEAMCOMMISSION_SETTLEMENT mode with a fixed
            // title.
            TeamCommissionSettlementActivity.newInstance(context, ComissionViewType.TEAMCOMMISSION_SETTLEMENT, "团队业绩结算");

        } else if (tag.equals("proxyRecommend")) {// 代理推荐
            // ReplacementRecordActivity opens only when checkRecommendEnable returns true for
            // extendTag.
            if(AppUtils.checkRecommendEnable(extendTag))
                context.startActivity(new Intent(context, ReplacementRecordActivity.class));
        } else if (tag.equals("personalAchiAccount")) {// 个人成绩统计
            context.startActivity(new Intent(context, DealRecordListActivity.class));
        }
    }
}
