/*
 * Picks one server root when the class first loads and builds the app's request addresses by
 * appending fixed paths to it. getSign reads the app's own signing certificate as hex text.
 * getmyIp combines that text with a stored "myIP" preference to choose the root, and static
 * initialization assigns the result to BASE_URL. Every address constant built from BASE_URL copies
 * that value once, in declaration order, so UIUtils.getContext() must already return a usable
 * context when this class is first touched. A later change to the stored preference only shows in
 * these addresses once the process restarts and the class loads again.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.List;

/**
 * Every member is static, and the string constants form a lookup table of endpoint addresses, each
 * commented with its purpose.
 */
public class IP {
    /**
     * Production root, returned by getmyIp only when the signature prefix does not match and no
     * stored value starting with "http" exists.
     */
    public static final String IP_real = "http://api.example";//生产

    /**
     * Development root, returned by getmyIp only when the signature prefix matches and no stored
     * value starting with "http" exists.
     */
    public static final String IP_test = "http://203.0.113.10:8081";//开发

    /**
     * Not final, and computed once during class initialization; every constant below reads it at
     * that moment, so assigning BASE_URL later leaves the built addresses unchanged. It sits above
     * them on purpose: a constant declared before this line would read the default null and
     * produce text starting with "null/yk/".
     */
    public static String BASE_URL = getmyIp();

    /**
     * Scans installed packages for the one whose name equals this app's package name and returns
     * its first signature as a hex string, or an empty string if no entry matches.
     */
    public static String getSign(Context context){
        PackageManager pm = context.getPackageManager();
        // The GET_SIGNATURES flag is what makes the signatures field populated; without it
        // packageInfo.signatures would be null and the indexing below would fail.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            // Returns on the first match, so the rest of the list is never examined once the own
            // package is found.
            if (packageInfo.packageName.equals(context.getPackageName())) {
                Signature[] signs = packageInfo.signatures;
                // Only the certificate at index 0 is used, so for an app with several signers the
                // choice of root depends on that one.
                Signature sign = signs[0];
                // toCharsString encodes the certificate bytes as lowercase hex characters, which
                // is why getmyIp compares against a hex prefix.
                String sign2 = sign.toCharsString();
                return sign2;
            }
        }
        // An empty result cannot start with the prefix checked in getmyIp, so a missing
        // own-package entry leads to the production branch.
        return "";
    }

    // 按签名选择测试或生产地址，本地保存的 myIP 优先
    public static String getmyIp(){
        // indexOf(...)==0 means the hex text begins with that prefix; a match anywhere later
        // returns a positive index and counts as no match. Each call rescans all installed
        // packages.
        if(getSign(UIUtils.getContext()).indexOf("3082030d30")==0) {
            // A stored value counts only if "http" sits at index 0; for example "myhttp" gives
            // indexOf 2 and is ignored, so the development root is used. Both branches apply this
            // same test, so a valid stored value wins whichever signature is present, and the
            // signature only selects the fallback.
            if(SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP").indexOf("http")==0)
                return SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP");
            else
                return IP_test ;
        }
        else {
            // Same override rule as the other branch; the preference is read twice, once to test
            // and once to return.
            if(SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP").indexOf("http")==0)
                return SharedPreferencesUtil.getString(UIUtils.getContext(),"myIP");
            else
                return IP_real;
        }
    }

    /**
     * Most addresses end in "ukey=", so callers append the key value directly with no separator.
     */
    public static final String IncomeHistory = BASE_URL + "/yk/app/walletCount/getWalletRecords.htm?appType=android&ukey=";//收益记录
    public static final String MyPerformanceHome = BASE_URL + "/yk/app/walletCount/getMyAchievements.htm?appType=android&ukey=";//业绩主页

    /**
     * Carries an extra fixed parameter housingType=V2 before ukey, so only the key is appended.
     */
    public static final String UpdatePath = BASE_URL + "/yk/app/version/getversion.htm?appType=android&housingType=V2&ukey=";//版本更新

    /**
     * A plain literal not built from BASE_URL, so it is a compile-time constant and stays the same
     * whichever server root is chosen.
     */
    public static final String SELECT_WAP_ERROR = "file:///android_asset/error.html";//wap页面加载异常时显示的本地页面的地址

    public static final String GETHOUSEDETAILED = BASE_URL + "/yk/app/house/newGetHouseDetailed.htm?appType=android&ukey=";//获取楼盘详情

    /**
     * Old dynamic-list address under /yk/app/house/; the new one below uses a different path
     * prefix but the same root.
     */
    public static final String GETHOUSEDYNAMICLIST = BASE_URL + "/yk/app/house/getHouseDynamicList.htm?appType=android&ukey=";//获取楼盘动态列表(老)

    public static final String getHouseDynamicList_new = BASE_URL + "/yk/fwjwapproperty/getDynamicList.htm?appType=android&ukey=";//获取楼盘动态列表(新)

    /**
     * Ends with a bare "?", so the caller must append the entire query, starting with its first
     * name=value pair and no leading "&".
     */
    public static final String addHouseDynamic = BASE_URL + "/yk/fwjwapproperty/saveOrUpdateDynamic.htm?";//添加楼盘动态（新）

    /**
     * Has no "?" at all, so anything appended as a query must begin with "?".
     */
    public static final String deleteHouseDynamic = BASE_URL + "/yk/fwjwapproperty/delDynamic.htm";//删除楼盘动态（新）

    public static final String getNewestInformationList = BASE_URL + "/yk/app/infoManager/getInfoList.htm?appType=android&ukey=";//获取最新资讯

    public static final String getNewestInformationDetail = BASE_URL + "/yk/app/infoManager/getInfoDetail.htm?appType=android&ukey=";//获取最新资讯详情

    public static final String BONUSSCHEMELIST = BASE_URL + "/yk/app/house/getBonusSchemeList.htm?appType=android&ukey=";//获取楼盘佣金方案

    public static final String GETHOME_HOUSES = BASE_URL + "/yk/app/house/newGetHomeHouses.htm?appType=android&ukey=";//楼盘首页热销区域

    public static final String SELECT_FORGETPASSWORD = BASE_URL + "/yk/app/users/forgetpwd.htm?appType=android&ukey=";//忘记密码页面地址

    public static final String SELECT_LOGOUT = BASE_URL + "/yk/app/users/logout.htm?appType=android&ukey=";//注销登录

    public static final String SELECT_UPDATAPASSWORD = BASE_URL + "/yk/app/users/updatePassword.htm?appType=android&ukey=";//修改密码

    /**
     * Ends with "cityId=" rather than "ukey=", so the appended value is the city id.
     */
    public static final String getAdvertisingPic = BASE_URL + "/yk/app/house/getStartAdvert.htm?appType=android&cityId=";//获取广告图片

    public static final String SELECT_CITY = BASE_URL + "/yk/app/city/getallcity.htm?appType=android&ukey=";//获取城市接口

    public static final String SELECT_AD = BASE_URL + "/yk/app/house/getadvert.htm?appType=android&ukey=";//获取广告接口

    public static final String SELECT_LOGIN = BASE_URL + "/yk/app/users/login.htm?appType=android&ukey=";//登陆接口

    public static final String SELECT_REGISTER = BASE_URL + "/yk/app/users/register.htm?appType=android&ukey=";//注册接口

    public static final String SELECT_REGISTER_NEW = BASE_URL + "/yk/app/users/register_new.htm?appType=android&ukey=";//注册接口(新)

    public static final String checkData = BASE_URL + "/yk/app/users/checkData.htm?appType=android&ukey=";//数据校验

    public static final String GETCOMPANYBYINVITENO = BASE_URL +"/yk/app/users/appGetCompanyByInviteNo.htm?appType=android&ukey=";//获取公司

    /**
     * Ends with "inviteNo=", so the caller appends the invitation number directly.
     */
    public static final String GET_COMPANY_BY_INVITENO = BASE_URL + "/yk/app/joincompany/getCompanyName.htm?appType=android&inviteNo=";//获取公司（新）

    /**
     * Ends with "phone=", so the caller appends the phone number directly.
     */
    public static final String GET_JOIN_CHECK_CODE = BASE_URL + "/yk/app/joincompany/getCheckcode.htm?appType=android&phone=";//加入公司 获取验证码

    /**
     * Ends with "companyName=", and the appended name goes into the URL as given by the caller.
     */
    public static final String CHECK_COMPANY_STATUS = BASE_URL + "/yk/app/joincompany/checkCompanyStatus.htm?appType=android&companyName=";//加入公司 判断公司合作状态

    /**
     * No query string, so parameters for this call are not carried in this text.
     */
    public static final String SAVE_JOIN_COMPANY = BASE_URL + "/yk/app/joincompany/saveJoinCompany.htm";//加入公司 保存信息

    public static final String SELECT_SMS = BASE_URL + "/yk/app/users/sendSms.htm?appType=android&ukey=";//获取验证码接口

    public static final String SELECT_WALLET = BASE_URL + "/yk/app/wallet/mywallet.htm?appType=android&ukey=";//我的钱包接口

    /**
     * Ends with "appType=android" and no trailing "&", so any further parameter must start with
     * "&".
     */
    public static final String walletmybankcard = BASE_URL + "/yk/app/wallet/mybankcard.htm?appType=android";//我的银行卡

    public static final String SELECT_INCOMELOG = BASE_URL + "/yk/app/wallet/myincomelog.htm?appType=android&ukey=";//我的收益日志接口

    public static final String SELECT_GETMONEYLOG = BASE_URL + "/yk/app/wallet/mywithdrawalslog.htm?appType=android&ukey=";//我的提现日志

    public static final String SELECT_APPLYWITHDRAW = BASE_URL + "/yk/app/wallet/applywithdraw.htm?appType=android&ukey=";//我要提现接口

    public static final String SELECT_TEAMCOMM = BASE_URL + "/yk/app/wallet/teamperformance.htm?appType=android&ukey=";//团队提成记录和团队业绩

    public static final String SELECT_TEAMCOMMLOG = BASE_URL + "/yk/app/wallet/teamincomelog.htm?appType=android&ukey=";//团队提成/业绩列表及详情

    public static final String SELECT_TEAMDRAWALSLOG = BASE_URL + "/yk/app/wallet/teamwithdrawalslog.htm?appType=android&ukey=";//团队提现日志

    public static final String SELECT_UPDATEUSERINFO = BASE_URL + "/yk/app/users/updateuserinfo.htm?appType=android&ukey=";//修改个人信息

    public static final String HOUSELIST = BASE_URL + "/yk/app/house/gethouselist.htm?appType=android&ukey=";//楼盘列表

    public static final String MAPHOUSELIST = BASE_URL + "/yk/app/house/getHouseListForMap.htm?appType=android&ukey=";//地图找房列表

    public static final String MESSAGE_CENTER = BASE_URL + "/yk/app/myLinkMessage/getMyLinkMessages.htm?appType=android&ukey=";//消息中心

    public static final String DEL_MESSAGE = BASE_URL + "/yk/app/message/deleteMyMessages.htm?appType=android&ukey=";//删除消息

    public static final String PUSHCUSTOMER = BASE_URL + "/yk/app/house/pushcustomer.htm?appType=android&ukey=";//推荐客户

    public static final String CUSTOMERLIST = BASE_URL + "/yk/app/customer/getAllMyCustomer.htm?appType=android&ukey=";//客户列表页面地址

    public static final String SEARCH_HOUSE = BASE_URL + "/yk/app/house/getMySearchableHouse.htm?appType=android&ukey=";//报备

    public static final String MYCLIENTSTATISTICS = BASE_URL + "/yk/app/customer/myclientstatistics.htm?appType=android&ukey=";//获取客户统计接口地址

    public static final String BANKCARDQUERY = BASE_URL + "/yk/app/wallet/bankcardquery.htm?appType=android&ukey=";//获取银行卡接口地址

    public static final String ADDBANK_CARD = BASE_URL + "/yk/app/wallet/addbankcard.htm?appType=android&ukey=";//添加银行卡接口地址

    public static final String HOT_HOUSES = BASE_URL + "/yk/app/house/getHotHouses.htm?appType=android&ukey=";//获取热门楼盘接口地址

    /**
     * Unlike most entries it has no appType parameter; "ukey=" is the first and only preset one.
     */
    public static final String HOUSES_SEARCH_BLURRY = BASE_URL + "/yk/fwjwapproperty/getHouseInfo.htm?ukey=";//模糊查询楼盘

    /**
     * Same shape as the line above: "ukey=" is the sole preset parameter.
     */
    public static final String SEARCH_PARAMS = BASE_URL + "/yk/fwjwapproperty/getConditionByCityId.htm?ukey=";//查询搜索参数

    public static final String REALNAME_VERIFY = BASE_URL + "/yk/app/users/submitApprove.htm?appType=android&ukey=";//实名认证接口地址

    public static final String Achievements_CurMonth = BASE_URL + "/yk/wap/achievements/wap_To_Achievements_By_CurMonth.htm?appType=android&ukey=";//当月个人业绩

    public static final String Achievements_YearMonth = BASE_URL + "/yk/wap/achievements/wap_To_Achievements_By_YearMonth.htm?appType=android&ukey=";//根据年月查询业绩

    public static final String SAVEPUSHTOKEN = BASE_URL + "/yk/app/users/savePushToken.htm?appType=android&ukey=";//绑定pushtoken值

    /**
     * The server's answer is read as 1 when expired projects exist and 0 when none do, per the
     * trailing note.
     */
    public static final String HOUSEISEXPIRED = BASE_URL + "/yk/app/house/gethouseisexpired.htm?appType=android&ukey=";//是否有过期楼盘 1有(楼盘维护) 0无

    public static final String REGACCORD = BASE_URL + "/yk/app/users/verifyclauseNew.htm?appType=android&ukey=";//新版-验证协议

    public static final String VERIFYUSER = BASE_URL + "/yk/app/users/verifyuser.htm?appType=android&ukey=";//新版-验证机构手机号是否属于该机构

    public static final String verifyMachineNo = BASE_URL + "/yk/app/users/verifyMachineNo.htm?appType=android&ukey=";//验证机构手机号是否存在于系统中

    public static final String getAboutUs = BASE_URL + "/yk/app/users/getaboutus.htm?appType=android&ukey=";//关于我们

    public static final String setAlipayUser = BASE_URL + "/yk/app/wallet/setalipayuser.htm?appType=android&ukey=";//设置支付宝用户信息

    public static final String updateAlipayUser = BASE_URL + "/yk/app/wallet/updatealipayuser.htm?appType=android&ukey=";//修改支付宝信息

    public static final String verifyWithdrawMoney = BASE_URL + "/yk/app/wallet/verifywithdrawmoney.htm?appType=android&ukey=";//验证支付宝用户是否绑定支付宝信息及提现金额

    public static final String applyAlipayWithdraw = BASE_URL + "/yk/app/wallet/applyalipaywithdraw.htm?appType=android&ukey=";//支付宝申请提现

    public static final String GetRecommendDetail = BASE_URL + "/yk/app/LinkProjectInfo/getCusProjectInfo.htm?appType=android&ukey=";//获取推荐详情(通过customerProjectId)

    public static final String GetRecommendState = BASE_URL + "/yk/app/LinkProjectInfo/getCusProjectLog.htm?appType=android&ukey=";//推荐状态

    public static final String RecommendSetUp = BASE_URL + "/yk/app/LinkProjectInfo/update_link_customer_project_Deal.htm?appType=android&ukey=";//设置带看/成交时间

/**
 * One address serves the reject, deal and visit status changes; the change itself is not encoded
 * in this text.
 */
public static final String RecommendStatus = BASE_URL + "/yk/app/LinkProjectInfo/update_link_customer_project_check_status.htm?appType=android&ukey=";//(驳回/成交/带看)修改客户状态

    public static final String AppListReceptionSales = BASE_URL + "/yk/app/LinkProjectInfo/appListReceptionSales.htm?appType=android&ukey=";//房企接待列表

    public static final String ExportRecommend = BASE_URL + "/yk/app/LinkProjectInfo/exportData.htm?appType=android&ukey=";//导出-推荐客户

    public static final String RecommendsignIn = BASE_URL + "/yk/app/LinkProjectInfo/update_link_customer_project_affirmV200.htm?appType=android&ukey=";//签到APP

    public static final String get_link_customer = BASE_URL + "/yk/app/LinkProjectInfo/get_link_customer.htm?appType=android&ukey=";//客户列表(数据属于我推荐/我自行开发/属于销售或经理)

    public static final String GetDealMessage = BASE_URL + "/yk/app/LinkProjectInfo/get_cus_project_deal_message.htm?appType=android&ukey=";//获取带看/成交信息

    public static final String LinkProjectInfo = BASE_URL + "/yk/app/LinkProjectInfo/get_jurisdiction.htm?appType=android&ukey=";//查看是否有跟进权限

    public static final String isShowRegister = BASE_URL + "/yk/app/users/isShowRegister.htm?appType=android&ukey=";//查看是否显示注册

    public static final String pageNew = BASE_URL + "/yk/wap/default/pageNew.htm?appType=android&ukey=";//首页

    public static final String PUSHCUSTOMER_NEW = BASE_URL + "/yk/app/house/pushcustomerV146.htm?appType=android&ukey=";//推荐客户

    public static final String APPLISTDEALINFO = BASE_URL + "/yk/app/LinkProjectInfo/appListDealInfo.htm?appType=android&ukey=";//成交

    public static final String notifyCustomerVisit = BASE_URL + "/yk/app/customer/notifyCustomerVisit.htm?appType=android&ukey=";//通知客户到访

    /**
     * Ends with a bare "?", so the caller builds the whole query for the settlement request.
     */
    public static final String settlementApply = BASE_URL + "/yk/app/commisionAccount/submitAccountInfo.htm?";//个人佣金结算申请

    public static final String querySelfCommission = BASE_URL + "/yk/app/commisionAccount/searchPersonalAccount.htm?appType=android&ukey=";//查询个人佣金

    public static final String teamCommission = BASE_URL + "/yk/app/commisionAccount/listTeamCommisionAccount.htm?appType=android&ukey=";//团队佣金

    public static final String teamCommissionDetail = BASE_URL + "/yk/app/commisionAccount/searchTeamCommisionAccountDetails.htm?appType=android&ukey=";//团队佣金详情

    public static final String teamCommissionRecord = BASE_URL + "/yk/app/commisionAccount/searchAccountApplicatRecord.htm?appType=android&ukey=";//团队佣金记录

    public static final String dealCommissionSettlement = BASE_URL + "/yk/app/achievementsCount/getDealAchievementsCount.htm?appType=android&ukey=";//成交/佣金结算

    public static final String dealCommissionSettlementDetail = BASE_URL + "/yk/app/achievementsCount/getDealAchievementsDetails.htm?appType=android&ukey=";//成交/佣金结算详情

    public static final String dealCommissionSettlementCompanyList = BASE_URL + "/yk/app/achievementsCount/getCompanyList.htm?appType=android&ukey=";//成交/佣金结算公司名称列表

    public static final String dealCommissionSettlementLookup = BASE_URL + "/yk/app/achievementsCount/getAchievementsByBrokerOrProject.htm?appType=android&ukey=";//成交/佣金结算项目业绩/个人业绩查询


    /****************上下游换客认证设置********************/
    public static final String replacementRecord = BASE_URL + "/yk/app/LinkProjectInfo/getExcPushCustomers.htm?appType=android&ukey=";//换客记录

    public static final String getHomeHouseOneStageRevision = BASE_URL + "/yk/app/house/getHomeHouseOneStageRevision.htm?appType=android&ukey=";//判断项目是否是上下游项目

    /**
     * Built from exactly the same path and query as replacementRecord, so both names yield
     * identical addresses.
     */
    public static final String getExcPushCustomers = BASE_URL + "/yk/app/LinkProjectInfo/getExcPushCustomers.htm?appType=android&ukey=";//获取换客列表

    /**
     * Save counterpart of the exchange list above; it lives under /yk/app/house/ while the list
     * lives under LinkProjectInfo.
     */
    public static final String excPushCustomer = BASE_URL + "/yk/app/house/excPushCustomerV146.htm?appType=android&ukey=";//保存换客信息

    public static final String agentReport = BASE_URL + "/yk/app/house/proxyPushCustomer.htm?appType=android&ukey=";//代理人报备接口

    public static final String getCompanyList = BASE_URL + "/yk/app/house/getCompanyList.htm?appType=android&ukey=";//屏蔽联合营销楼盘和抢工单楼盘

    public static final String AppListReceptionSales2 = BASE_URL + "/yk/app/LinkProjectInfo/appListReceSalesStage2.htm?appType=android&ukey=";//获取上游工单列表

    public static final String AppListReceptionSales3 = BASE_URL + "/yk/app/LinkProjectInfo/listAssignSales.htm?appType=android&ukey=";//获取分包的营销员列表


    /**
     * Like the others, the key value is appended after "ukey="; the extra space before BASE_URL
     * has no effect on the text.
     */
    public static final String appGetCompanyNameOrInviteNo =  BASE_URL +"/yk/app/users/appGetCompanyNameOrInviteNo.htm?appType=android&ukey=";//注册：已验证二维码后根据公司或经纪人名称模糊查询公司

    public static final String toRecommendQCode = BASE_URL + "/yk/wap/joinCompany/toRecommendQCode.htm?appType=android&ukey=";//楼盘二维码推荐

    public static final String getRecommendDetail = BASE_URL + "/yk/app/customer/getRecommendDetail.htm?appType=android&ukey=";//房企推荐客户详情

    public static final String gethouselistByName = BASE_URL + "/yk/app/house/gethouselistByName.htm?appType=android&ukey=";//获取楼盘列表(根据楼盘名称搜索)

    public static final String getUserMenus = BASE_URL + "/yk/app/users/getUserMenus.htm?appType=android&ukey=";//动态菜单

    /**
     * Bare "?" ending: the caller supplies the full query, as with the next four statistics
     * addresses.
     */
    public static final String agentReportCheckPhone = BASE_URL + "/yk/app/house/proxyGetUserInfoByPhone.htm?";//代理人(上下游)报备(判断手机号)

    public static final String supplementReportCheckPhone = BASE_URL + "/yk/app/house/excGetUserInfoByPhone.htm?";//换客报备(判断手机号)

    public static final String getDeveloperProgressDetail = BASE_URL + "/yk/app/LinkProjectInfo/getDeveloperStatusDetail.htm?";//获取房企进度样式

    /**
     * Same path as getProjectsByUser further down, but without preset parameters, so the caller
     * supplies appType and ukey itself if needed.
     */
    public static final String getCustomerStatisticsProjectList = BASE_URL + "/yk/app/customerCount/getProjectsByUser.htm?";//统计项目列表

    /**
     * Same path as getCompanysByUser further down, differing only in having no preset query.
     */
    public static final String getCustomerStatisticsCompanyList = BASE_URL + "/yk/app/customerCount/getCompanysByUser.htm?";//统计公司列表

    public static final String getCustomerStatisticsProjectSearch = BASE_URL + "/yk/app/customerCount/getStatementByProject.htm?";//进入楼盘统计

    public static final String getCustomerStatisticsReferrerSearch = BASE_URL + "/yk/app/customerCount/getStatementByUser.htm?";//进入推荐人统计

    public static final String getCustomerStatisticsCompanySearch = BASE_URL + "/yk/app/customerCount/getStatementByCompany.htm?";//进入公司统计

    /**
     * This group sends appType as uppercase "ANDROID"; the text is sent as written, with no case
     * change here.
     */
    public static final String companyAchievementDetail = BASE_URL + "/yk/app/customerCount/companyAchievementDetail.htm?appType=ANDROID&ukey=";//业绩公司明细

    public static final String userAchievementDetail = BASE_URL + "/yk/app/customerCount/userAchievementDetail.htm?appType=ANDROID&ukey=";//业绩个人明细

    public static final String projectAchievementDetail = BASE_URL + "/yk/app/customerCount/projectAchievementDetail.htm?appType=ANDROID&ukey=";//业绩楼盘明细

    public static final String getRecommendStatus = BASE_URL + "/yk/app/customerCount/getRecommendStatus.htm?appType=ANDROID&ukey=";//只获取推荐状态

    /**
     * Preset-query twin of getCustomerStatisticsCompanyList; use this one when only the key needs
     * appending.
     */
    public static final String getCompanysByUser = BASE_URL + "/yk/app/customerCount/getCompanysByUser.htm?appType=ANDROID&ukey=";//获取公司列表

    /**
     * Preset-query twin of getCustomerStatisticsProjectList.
     */
    public static final String getProjectsByUser = BASE_URL + "/yk/app/customerCount/getProjectsByUser.htm?appType=ANDROID&ukey=";//获取项目列表

    public static final String goHotUnitList = BASE_URL + "/yk/app/house/getUnitInfoList.htm?appType=android&ukey=";//获取热点房源

    /**
     * Lives under /yk/appHouse/ rather than /yk/app/, unlike SELECT_CITY, which also fetches
     * cities.
     */
    public static final String getCity = BASE_URL + "/yk/appHouse/getcity.htm?appType=android&ukey=";//非自由人获取城市

    public static final String isZyStaff = BASE_URL + "/yk/app/house/isZyStaff.htm?appType=android&ukey=";//判断是否住宅顾问的接口

    /**
     * The dealInput group ends with "appType=android" and no "ukey=" or trailing "&", so each
     * further parameter must start with "&".
     */
    public static final String getDealRecordDetail = BASE_URL + "/yk/app/dealInput/getCustomerDealInfo.htm?appType=android";//房企获取提交详情

    public static final String checkDealRecordDetail = BASE_URL + "/yk/app/LinkProjectInfo/checkCustomerDealInfo.htm?appType=android";//房企检查成交有没有填写

    public static final String submitDealRecordDetail = BASE_URL + "/yk/app/dealInput/submitCustomerDealInfo.htm?appType=android";//房企提交详情

    public static final String getDealRecordSelectType = BASE_URL + "/yk/app/dealInput/getParamSelect.htm?appType=android";//成交录入三级联动1

    public static final String getDealRecordContractType = BASE_URL + "/yk/app/dealInput/getContractTypes.htm?appType=android";//成交录入三级联动2

    public static final String getDealRecordHouseInfo = BASE_URL + "/yk/app/dealInput/getGardenHouseParentSelect.htm?appType=android";//成交录入三级联动3

    /**
     * Fourth step of the linked selection despite the "three-level" name in the earlier comments;
     * each step has its own address.
     */
    public static final String getGardenHouseChildSelect = BASE_URL + "/yk/app/dealInput/getGardenHouseChildSelect.htm?appType=android";//成交录入三级联动4

    /**
     * Same pattern as the deal-entry group: extra parameters follow after an added "&".
     */
    public static final String uploadVisitImg = BASE_URL + "/yk/app/dealInput/uploadVisitImg.htm?appType=android";//房企上传到访图片的地址

    public static final String checkVisitImg = BASE_URL + "/yk/app/dealInput/checkVisitImg.htm?appType=android";//房企获取图片是否成功的地址

    /**
     * Last address, built like the ones above, with appType preset and no key parameter.
     */
    public static final String checkBankCar = BASE_URL + "/yk/app/users/showMessage.htm?appType=android";//检查银行卡
}
