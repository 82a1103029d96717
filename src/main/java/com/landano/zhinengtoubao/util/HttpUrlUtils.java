/*
 * Holds the server base addresses and the full request addresses used across the app, plus helpers
 * that make relative paths absolute, compare hosts and check connectivity. At class initialization
 * the base strings are set and may be replaced by the zhinengtoubao.server system property. They
 * are then combined with the app version into query suffixes. Each nested class builds its
 * constants from those bases when it is first used. getUrl and getImgUrl read the same bases, so
 * every address follows one override as long as the property is set before this class initializes.
 */
package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.landano.zhinengtoubao.myapp.MyApp;

import java.io.File;

/**
 * 网络请求路径 公共参数
 */

public class HttpUrlUtils {

    /**
     * Read once, during class initialization, through MyApp.getContext(). These must stay declared
     * above version and version1, because static fields initialize in text order; moved below,
     * those suffixes would embed null and 0.
     */
    public static int versionCode = Utils.getAppVersion(MyApp.getContext());
    public static String versionName = "" + Utils.getAppVersionName(MyApp.getContext());
    public static String osVersion = Utils.getAndroidVersion();

    /**
     * http serves the .json and .page paths that mostly carry the version query. http_v3 serves
     * the numbered ApiServer paths, which are built without it. httpimg keeps its trailing slash
     * because getImgUrl appends paths to it directly.
     */
    public static String http = "http://m.portal.example/bxj_web";
    public static String http_v3 = "http://api.service.example/mobile_web";
       public static String httpimg = "http://cdn.portal.example/bxj_web/";
    public static String domain = "http://m.portal.example/";

    // The system property "zhinengtoubao.server" (e.g. http://127.0.0.1:8080) points every address
    // at that one server; without it the addresses above stay.
    static {
        // Static initializers run in text order, so this block runs after the four assignments
        // above and a non-empty property wins over the defaults. The property is read only once,
        // when the class initializes, and each nested class copies the bases when it initializes,
        // so setting the property later changes nothing already built. A property value S gives
        // http = S + /bxj_web and httpimg = S + /bxj_web/.
        String server = System.getProperty("zhinengtoubao.server");
        if (server != null && server.length() > 0) {
            http = server + "/bxj_web";
            http_v3 = server + "/mobile_web";
            httpimg = server + "/bxj_web/";
            domain = server + "/";
        }
    }

    /**
     * version starts with ? for paths that have no query yet, and version1 starts with & for paths
     * that already have one, such as those ending in disTop. With versionName 2.1 and versionCode
     * 21, version is ?versionName=2.1&versionCode=21&os=android.
     */
    public static String version = "?versionName=" + versionName + "&versionCode=" + versionCode + "&os=android";
    public static String version1 = "&versionName=" + versionName + "&versionCode=" + versionCode + "&os=android";
    /**
     * Only the path string is built here, from the external storage root plus the baoxianjia
     * folder; nothing in this class creates the directory.
     */
    public static String imgCachePath = Environment.getExternalStorageDirectory() + File.separator + "baoxianjia";

    /**
     * Opens the query of a .page address, so the version suffix then follows as version1.
     */
    public static String disTop = "?hd=1&hf=1";

    /**
     * http and http_v3 are not final, so these constants are not compile-time constants. They are
     * concatenated when HomeUrl first initializes, and that first initializes HttpUrlUtils and its
     * override.
     */
    public static class HomeUrl {

        public static final String GUIDE_AD = http + "/index/init_ad.json" + version;

        /**
         * Built on http_v3 with no version suffix, like the other ApiServer addresses.
         */
        public static final String HOEM_INSURANCE_TYPES = http_v3 + "/bxj_book_ApiServer_001/api.json";//主页险种
        public static final String MECARD_DELETE_USERIMG = http + "/userCard/deleteUserImg.json" + version;
        public static final String MECARD_LOAD_USERINFO = http + "/userCard/loadUserCard.json" + version;
        public static final String MECARD_SAVE_USERINFO = http + "/userCard/saveUserCard.json" + version;
        public static final String HOME_NEWS_PEOPLE = http + "/newPeoplePass/showNewPeople.page";
        /**
         * Carries its own fixed v parameter in place of the version query.
         */
        public static final String HOME_TITLE = HttpUrlUtils.http + "/headline/list.page" + "?v=20160526150607";//头条
        /**
         * Trace: http + /plan/list.page + ?hd=1&hf=1 + &versionName=..&versionCode=..&os=android,
         * giving a single query string.
         */
        public static final String HOEM_PLAN = http + "/plan/list.page" + disTop + version1;
        public static final String HOEM_FREE = http + "/free/listFreeInsurances.page" + disTop + version1;
        public static final String HOEM_MORE = http + "/plan/more.page" + disTop + version1;
        public static final String HOEM_CHAMPION = http + "/champion/index.page" + disTop + version1;
        /**
         * HOEM_URL and HOEM_PRODUCT resolve to the same address.
         */
        public static final String HOEM_URL = http + "/plan/product.json" + version;
        public static final String HOEM_PRODUCT = http + "/plan/product.json" + version;
        public static final String HOEM_COMPANY = http + "/plan/product_gs.json" + version;
        public static final String HOEM_BANNER = http + "/plan/banner.json" + version;
        public static final String HOEM_ICON = http + "/index/icon.json" + version;
         /**
          * Uses version1 because the path already opens its query with type=1.
          */
         public static final String HOME_ICON = http + "/index/home_conf.json?type=1" + version1;


        public static final String INVITATION_SAVE = http + "/inviteClient/saveInviteLetter.json" + version;
        public static final String INVITATION_QUERY = http + "/inviteClient/qryInviteLetterList.json" + version;
        public static final String INVITATION_GETFID = http + "/inviteClient/getInviteInfo.json" + version;
        /**
         * These two invitation addresses are built without any version query.
         */
        public static final String INVITATION_PREVIEW = http + "/invitePage/savePreview.json";
        public static final String INVITATION_GETURL = http + "/invitePage/toPreviewInvite.json";
        public static final String INVITATION_DELETE = http_v3 + "/study_invite_ApiServer_001/api.json";


        public static final String CIRCLE_FRIEND_LIST = http_v3 + "/bxjTools_ApiServer_001/api.json";
        public static final String CIRCLE_FRIEND_SHARE_COUNT = http_v3 + "/bxjTools_ApiServer_002/api.json";


    }

    /**
     * These page addresses already carry hf=1 or hd=1, so the version goes on as version1.
     */
    public static class PageUrl {

        public static final String CUSTOMER_URL = http + "/customer/myCustomers.page?hf=1" + version1;
        public static final String MY_INVITE = HttpUrlUtils.http + "/myInvite/toMyInviteVoucher.page?hd=1" + version1;     //我的邀约页

    }

    /**
     * Holds two groups. The numbered ucenter_my, bxj_my and bxj_msg ApiServer paths sit on http_v3
     * without a version. The /my/ and /planUserCard/ paths sit on http with version appended. The
     * same number under ucenter_my and bxj_my is a different path, for example
     * ucenter_my_ApiServer_006 against bxj_my_ApiServer_006.
     */
    public static class MyUrl {

        public static final String MY_HOME_PAGE_INFO = http_v3 + "/ucenter_my_ApiServer_001/api.json";
        public static final String MY_TASK_LIST = http_v3 + "/ucenter_my_ApiServer_002/api.json";
        public static final String MY_TASK_SIGN_IN = http_v3 + "/ucenter_my_ApiServer_003/api.json";
        public static final String MY_TASK_GET_REWARD = http_v3 + "/ucenter_my_ApiServer_004/api.json";

        /**
         * This address and MY_VOICE_UPLOAD end in twoApi.do instead of api.json.
         */
        public static final String MY_COMMIT_USERINFO = http_v3 + "/bxj_my_ApiServer_019/twoApi.do";
        public static final String MY_SELECT_USERINFO = http_v3 + "/bxj_my_ApiServer_020/api.json";
        public static final String MY_GETINFO_BYID = http_v3 + "/bxj_my_ApiServer_001/api.json";//获取用户信息

        public static final String MY_PEIZHI_INFO = http_v3 + "/bxj_my_ApiServer_002/api.json";//配置

        public static final String MY_INFO = http_v3 + "/bxj_my_ApiServer_003/api.json";//个人资料

        public static final String MY_PUBLIC = http_v3 + "/bxj_my_ApiServer_004/api.json";//我的发布

        public static final String MY_FOCUS = http_v3 + "/bxj_my_ApiServer_005/api.json";//我的关注

        public static final String MY_FANS = http_v3 + "/bxj_my_ApiServer_006/api.json";//我的粉丝

        public static final String MY_VOICE = http_v3 + "/bxj_my_ApiServer_007/api.json";//我的语音声纹

        public static final String MY_DASHAN = http_v3 + "/bxj_my_ApiServer_008/api.json";

        public static final String MY_MONEY = http_v3 + "/ucenter_my_ApiServer_006/api.json";//我的现金
        public static final String MY_MONEY_DETAIL = http_v3 + "/ucenter_my_ApiServer_005/api.json";//我的现金明细

        public static final String MY_TICKETS = http_v3 + "/bxj_my_ApiServer_010/api.json";//我的卡券

        public static final String MY_PRIZE = http_v3 + "/bxj_my_ApiServer_011/api.json";//我的获奖

        public static final String MY_COMPANY_POSITION = http_v3 + "/bxj_my_ApiServer_012/api.json";//对应完company和position

        public static final String MY_JOB_YEAR = http_v3 + "/bxj_my_ApiServer_013/api.json";//对应从业年限

        public static final String MY_UPDATE = http_v3 + "/bxj_my_ApiServer_014/api.json";//更新资料

        public static final String MY_DELETE_VOICE = http_v3 + "/bxj_my_ApiServer_015/api.json";//删除声纹

        public static final String MY_VOICE_UPLOAD = http_v3 + "/bxj_my_ApiServer_017/twoApi.do";//添加声纹


        public static final String MY_MESSAGE = http_v3 + "/bxj_msg_ApiServer_001/api.json";//消息


        public static final String MY_COLLECTION = http + "/my/myCollectList.json" + version;        //我的收藏
        public static final String MY_COLLECTION_CANCEL = http + "/my/cancelAll.json" + version;    //取消收藏全部
        public static final String MY_PAY_VOUCHER = http + "/my/qryVoucherOnlyTotal.json" + version;    //我的电子红包
        public static final String MY_PAY_VIDEO = http + "/my/myStoreList.json" + version;        //我的付费视频

        public static final String MY_IS_LOGIN = http + "/my/userIsLogin.json" + version;            //登陆用户判断
        public static final String MY_UPDATE_NICKNAME = http + "/my/updateNickName.json" + version;        //更改姓名
        public static final String MY_UPDATE_PHOTO = http + "/my/updatePhoto.json" + version;            //更改头像
        /**
         * A .page address that takes the ? form of the version suffix, since it has no query of
         * its own.
         */
        public static final String MY_PLAN = http + "/planUserCard/myPlanbook.page" + version;        //我的保单
        public static final String MY_LOGIN_OUT = http + "/my/logout.json" + version;            //退出登陆
    }

    /**
     * Unlike the other groups, these fields are not final, so code elsewhere can reassign them
     * after StudyUrl initializes.
     */
    public static class StudyUrl {
        public static String STUDY_TYPES = http_v3 + "/study_new_ApiServer_001/api.json";
        public static String STUDY_NEWS = http_v3 + "/study_new_ApiServer_002/api.json";

        public static String STUDY_CONTENT = http_v3 + "/study_new_ApiServer_003/api.json";
        public static String STUDY_BANNER = http_v3 + "/study_new_ApiServer_004/api.json";
        public static String STUDY_TYPES_LIST = http_v3 + "/study_new_ApiServer_005/api.json";

    }

    /**
     * Recording addresses on http, each ending with the version query.
     */
    public static class VoiceUrl {
        public static final String RECORD_SAVE = http + "/plan/saveVoice.json" + version;
        public static final String RECORD_GET = http + "/plan/Voice.json" + version;
        public static final String RECORD_RENAME = http + "/plan/renameVoice.json" + version;
        public static final String RECORD_QUERY = http + "/voiceClient/userAllVoice.json" + version;
        public static final String RECORD_ADD = http + "/voiceClient/addUserVoice.json" + version;
        public static final String RECORD_DELETE = http + "/voiceClient/deleteUserVoice.json" + version;


    }

    /**
     * Every ChampionUrl address is on http_v3 with no version suffix. The number after
     * championsay_ApiServer_ selects the endpoint and does not follow the order of the fields.
     */
    public static class ChampionUrl {
        public static final String MEDIA_DETAIL_MEDIA = http_v3 + "/championsay_ApiServer_020/api.json";//课程情况
        public static final String MEDIA_DETAIL_AUTHORITY = http_v3 + "/championsay_ApiServer_021/api.json";//课程权限
        public static final String MEDIA_DETAIL_LECTURER = http_v3 + "/championsay_ApiServer_027/api.json";//相关主讲人
        public static final String MEDIA_DETAIL_REWARD_LIST = http_v3 + "/championsay_ApiServer_028/api.json";//课程打赏列表
        public static final String MEDIA_DETAIL_COMMENT_LIST = http_v3 + "/championsay_ApiServer_031/api.json";//课程评论列表
        public static final String MEDIA_DETAIL_USE_TICKET = http_v3 + "/championsay_ApiServer_023/api.json";//使用优惠券
        public static final String MEDIA_DETAIL_STATISTICS_PLAY = http_v3 + "/championsay_ApiServer_024/api.json";//统计播放次数
        public static final String MEDIA_DETAIL_COLLECT = http_v3 + "/championsay_ApiServer_025/api.json";//收藏
        public static final String MEDIA_DETAIL_SHARE = http_v3 + "/championsay_ApiServer_026/api.json";//内容分享
        public static final String MEDIA_DETAIL_LIKE = http_v3 + "/championsay_ApiServer_036/api.json";//点赞课程
        public static final String MEDIA_DETAIL_REPORT = http_v3 + "/championsay_ApiServer_034/api.json";//消息举报
        public static final String MEDIA_DETAIL_REWARD = http_v3 + "/championsay_ApiServer_035/api.json";//发起打赏
        public static final String MEDIA_DETAIL_ISSUE_COMMENT = http_v3 + "/championsay_ApiServer_032/api.json";//发表评论
        public static final String MEDIA_DETAIL_SMASH_EGG = http_v3 + "/championsay_ApiServer_038/api.json";//砸蛋功能
        public static final String MEDIA_DETAIL_AD= http_v3 + "/championsay_ApiServer_037/api.json";//获取广告



        public static final String CHAMPION_CHOICE = http_v3 + "/championsay_ApiServer_002/api.json";
        public static final String CHAMPION_CHOICE_BANNER = http_v3 + "/championsay_ApiServer_001/api.json";
        public static final String CHAMPION_CHOICE_LECTURER = http_v3 + "/championsay_ApiServer_016/api.json";
        public static final String CHAMPION_CLASSIFY = http_v3 + "/championsay_ApiServer_003/api.json";
        public static final String CHAMPION_CLASSIFY_HOTLISTS = http_v3 + "/championsay_ApiServer_004/api.json";
        public static final String CHAMPION_CLASSIFY_DETAIL = http_v3 + "/championsay_ApiServer_006/api.json";
        public static final String CHAMPION_MEDIA_SEARCH = http_v3 + "/championsay_ApiServer_019/api.json";


        public static final String CHAMPION_FORUM = http_v3 + "/championsay_ApiServer_017/api.json";
        public static final String CHAMPION_FORUM_MEET = http_v3 + "/championsay_ApiServer_005/api.json";
        public static final String CHAMPION_FORUM_MEDIA = http_v3 + "/championsay_ApiServer_007/api.json";


        public static final String CHAMPION_LECTURER = http_v3 + "/championsay_ApiServer_010/api.json";
        public static final String CHAMPION_LECTURER_ALL = http_v3 + "/championsay_ApiServer_011/api.json";
        public static final String CHAMPION_LECTURER_DETAIL = http_v3 + "/championsay_ApiServer_014/api.json";
        public static final String CHAMPION_LECTURER_MEDIA = http_v3 + "/championsay_ApiServer_015/api.json";
        public static final String CHAMPION_LECTURER_FOCUS = http_v3 + "/championsay_ApiServer_012/api.json";


        public static final String CHAMPION_LIST = http_v3 + "/championsay_ApiServer_008/api.json";
        public static final String CHAMPION_LIST_MEDIA = http_v3 + "/championsay_ApiServer_009/api.json";
        public static final String CHAMPION_LIST_LECTURER = http_v3 + "/championsay_ApiServer_013/api.json";

        /**
         * MY_LECTURER_DETAIL, MY_LECTURER_MEDIA and MY_LECTURER_VOICE_DELETE point at the same
         * addresses as MyUrl.MY_INFO, MyUrl.MY_PUBLIC and MyUrl.MY_DELETE_VOICE.
         */
        public static final String MY_LECTURER_DETAIL = http_v3 + "/bxj_my_ApiServer_003/api.json";   //我的主讲人介绍
        public static final String MY_LECTURER_MEDIA = http_v3 + "/bxj_my_ApiServer_004/api.json";     //我的主讲人音频（视频）
        public static final String MY_LECTURER_VOICE_DELETE = http_v3 + "/bxj_my_ApiServer_015/api.json";     //删除主讲人音频（视频）
        /**
         * Ends in api.do, unlike the neighbouring api.json addresses.
         */
        public static final String MY_LECTURER_CHANGE_COVER = http_v3 + "/bxj_my_ApiServer_016/api.do";       //修改音频封面
        public static final String CHAMPION_PAY_CALLBACK = http_v3 + "/championsay_ApiServer_018/api.json";      //冠军订单收银台支付回调
    }

    /**
     * Returns null for null and leaves anything starting with http: or https: untouched. Otherwise
     * it puts http and a slash in front, so user/a.page becomes http + /user/a.page. The prefix
     * test is case-sensitive, so only lower-case schemes count as absolute.
     */
    public static String getUrl(String uri) {
        if (uri != null) {
            if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                return http + "/" + uri;
            }
        } else {
            return null;
        }
        return uri;
    }

    /**
     * Same rules as getUrl, but relative paths are appended to httpimg, which already ends in a
     * slash, so no separator is added: pic/1.jpg becomes httpimg + pic/1.jpg.
     */
    public static String getImgUrl(String uri) {
        if (uri != null) {
            if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                return httpimg + uri;
            }
        } else {
            return null;
        }
        return uri;
    }

    /**
     * Whether url is on the host of pageUrl, the page a web screen opened: only that site keeps
     * the screen's bridges and is granted the location.
     */
    public static boolean isSameHost(String url, String pageUrl) {
        // Hosts come from Uri.getHost, which leaves out scheme and port, so the same host on
        // another port or in other letter case still matches. A null pageUrl, a null url, or a
        // pageUrl without a host gives false.
        String host = pageUrl != null ? Uri.parse(pageUrl).getHost() : null;
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public static boolean isNetConnection(Context context) {
        // Stays false for a null context or when there is no active network; otherwise it reports
        // whether the active network is connected.
        boolean netstate = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                netstate = info.isConnected();
            }
        }
        return netstate;
    }

}
