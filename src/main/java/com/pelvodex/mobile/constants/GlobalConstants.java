/*
 * Gathers the app's fixed values in one place: cache-file name prefixes, APK info keys, handler
 * message codes, JSON response field names and result codes, key names, image kind labels and
 * server endpoint URLs. Every API_ URL is built by appending a path to API_BASE_URL, which is
 * WEBSITE_ADDR, so the host is set once; the two payment URLs near the end spell it out instead.
 * The nested enums tie dictionary codes to constants and, for most of them, to display names.
 * Their static helpers take a raw code string and never throw on null, and they return false or an
 * empty string when nothing matches, except isNO, which counts null as a match. The String and int
 * fields are compile-time constants, so other classes get them inlined and see a change only once
 * they are recompiled.
 */
package com.pelvodex.mobile.constants;

/**
 * Every member is public static, so the class serves only as a namespace; it has the implicit
 * public constructor and no instance state.
 */
public class GlobalConstants {

    /**
     * Cache-file name prefixes. Each ends in an underscore so that whatever is appended stays
     * separated from the prefix: PUSH_MESSAGE_ followed by 42 gives PUSH_MESSAGE_42.
     */
    public static final String CACHEFILE_PREFIX_PUSH_MESSAGE = "PUSH_MESSAGE_";

    /**
     * USER_LOTTERY_RECORD_ and MY_LOTTERY_RECORD_ differ in their first word, so neither starts
     * the other, and a startsWith test on one never matches names built from the other.
     */
    public static final String CACHEFILE_PREFIX_USER_LOTTERY_RECORD = "USER_LOTTERY_RECORD_";
    public static final String CACHEFILE_PREFIX_MY_LOTTERY_RECORD = "MY_LOTTERY_RECORD_";
    /**
     * TAG_ACTIVITY_ ends in ACTIVITY_ but does not start with it, so a startsWith match on
     * ACTIVITY_ does not pick up these names.
     */
    public static final String CACHEFILE_PREFIX_TAG_ACTIVITY = "TAG_ACTIVITY_";
    /**
     * ACTIVITY_ is itself the start of ACTIVITY_COLLECT_, ACTIVITY_JOIN_, ACTIVITY_SHARE_,
     * ACTIVITY_ORDER_ and ACTIVITY_COMMENT_. Any lookup or cleanup that matches file names by
     * startsWith on ACTIVITY_ therefore also catches the files made with those five prefixes.
     */
    public static final String CACHEFILE_PREFIX_ACTIVITY = "ACTIVITY_";
    public static final String CACHEFILE_PREFIX_ACTIVITY_COLLECT = "ACTIVITY_COLLECT_";
    public static final String CACHEFILE_PREFIX_ACTIVITY_JOIN = "ACTIVITY_JOIN_";
    public static final String CACHEFILE_PREFIX_ACTIVITY_SHARE = "ACTIVITY_SHARE_";
    public static final String CACHEFILE_PREFIX_ACTIVITY_ORDER = "ACTIVITY_ORDER_";
    public static final String CACHEFILE_PREFIX_ACTIVITY_COMMENT = "ACTIVITY_COMMENT_";

    /**
     * The earning, share-profit and cash-apply prefixes share no common start, so each one picks
     * out only its own files.
     */
    public static final String CACHEFILE_PREFIX_EARNING_RECORD = "EARNING_RECORD_";
    public static final String CACHEFILE_PREFIX_SHARE_PROFIT = "SHARE_PROFIT_";
    public static final String CACHEFILE_PREFIX_CASH_APPLY = "CASH_APPLY_";

    /**
     * MY_PUB_ACTIVITY_ and MY_PUBLICITY_ACTIVITY_ part ways right after MY_PUB, with an underscore
     * in one and a letter in the other, so neither is a prefix of the other.
     */
    public static final String CACHEFILE_PREFIX_MY_PUB_ACTIVITY = "MY_PUB_ACTIVITY_";
    /**
     * MY_PUBLICITY_ACTIVITY_ is the start of MY_PUBLICITY_ACTIVITY_SHARE_USER_, so a prefix match
     * on the shorter one also finds the share-user files.
     */
    public static final String CACHEFILE_PREFIX_MY_PUBLICITY_ACTIVITY = "MY_PUBLICITY_ACTIVITY_";
    public static final String CACHEFILE_PREFIX_MY_PUBLICITY_ACTIVITY_SHARE_USER = "MY_PUBLICITY_ACTIVITY_SHARE_USER_";
    public static final String CACHEFILE_PREFIX_MY_ACTIVITY_JOIN_USER = "MY_ACTIVITY_JOIN_USER_";
    /**
     * MY_SALE_ORDER_ and MY_SALE_GOODS_ share the start MY_SALE_, but neither contains the other,
     * so a prefix match on either one stays distinct.
     */
    public static final String CACHEFILE_PREFIX_MY_SALE_ORDER = "MY_SALE_ORDER_";
    public static final String CACHEFILE_PREFIX_MY_SALE_GOODS = "MY_SALE_GOODS_";
    /**
     * None of the other prefixes starts with BUSINESS_DISTRICT_, AREA_ or DICT_, so prefix matches
     * on these three each find only their own names.
     */
    public static final String CACHEFILE_PREFIX_BUSINESS_DISTRICT = "BUSINESS_DISTRICT_";
    public static final String CACHEFILE_PREFIX_AREA = "AREA_";
    public static final String CACHEFILE_PREFIX_DICT = "DICT_";

    /**
     * File name of the application package. The three APK_ keys below are names whose values equal
     * the constant names.
     */
    public static final String APK_NAME = "android-shopapp.apk";
    /**APK版本编码**/
    public static final String APK_VERCODE = "APK_VERCODE";
    /**APK版本**/
    public static final String APK_VERSION = "APK_VERSION";
    /**APK更新时间**/
    public static final String APK_UPDATE_TIME = "APK_UPDATE_TIME";

    /**
     * The negative codes report a failed or empty load, and the positive codes below ask for a
     * list or dialog action. All five values are distinct, so a switch on the message code can
     * tell each case apart, and a new code must not reuse any of them.
     */
    public static final int HANDLER_MSG_NO_DATA = -101;
    public static final int HANDLER_MSG_ERROR = -102;

    public static final int HANDLER_MSG_INIT_LIST_VIEW = 101;
    public static final int HANDLER_MSG_PAGE_LIST_VIEW = 102;
    public static final int HANDLER_MSG_CANCEL_PROCESS_DIALOG = 103;

    /**HTTP请求结果代码、错误代码属性名**/
    public static final String JSON_KEY_ERROR_CODE = "errorCode";
    /**HTTP请求结果消息属性名**/
    public static final String JSON_KEY_ERROR_MESSAGE = "errorMsg";
    /**HTTP请求结果数据属性名**/
    public static final String JSON_KEY_DATA = "data";

    /**HTTP请求结果代码值**/
    public static final Integer JSON_VALUE_ERROR_CODE_SUCCESS = 0;
    /**
     * These result codes, like SUCCESS above, are boxed Integer objects rather than int. They are
     * therefore not compile-time constants and are not inlined into other classes. A test such as
     * JSON_VALUE_ERROR_CODE_SUCCESS.equals(code) gives true for a parsed 0 and false for a null
     * code.
     */
    public static final Integer JSON_VALUE_ERROR_CODE_FAILURE = 1;
    public static final Integer JSON_VALUE_ERROR_CODE_NODATA = 2;
    /**
     * Negative, which keeps it apart from the 0, 1 and 2 codes above.
     */
    public static final Integer JSON_VALUE_ERROR_CODE_PARSEERROR = -1;

    public static final String SDK_SINAWEIBO_UID = "YOUR_SINAWEIBO_UID";
    public static final String SDK_TENCENTWEIBO_UID = "shareSDK";
    /**
     * WEBSITE_ADDR is the root of every API_ URL below by way of API_BASE_URL. None of the URLs in
     * this class is built from WECHAT_ADDR.
     */
    public static final String WECHAT_ADDR = "http://wechat.example/r/shopapp";
    public static final String WEBSITE_ADDR = "http://www.shopapp.example";

    /**
     * Key names. SP_APP_CONFIG_KEY_FIRST_START holds SP_APP_FIRST_START, so, unlike the others,
     * its stored name differs from the constant's own name; searching stored data needs the value,
     * not the field name.
     */
    public static final String SP_APK_INFO = "SP_APK_INFO";
    public static final String SP_APP_CONFIG = "SP_APP_CONFIG";
    public static final String SP_APP_CONFIG_KEY_FIRST_START = "SP_APP_FIRST_START";

    /**字典中‘全部’项的标识**/
    public static final String DICT_ALL = "-1";

    /**Bundle常量定义**/
    public static final String BUNDLE_PARAM_ACTIVITY_KEYWORD = "BUNDLE_PARAM_ACTIVITY_KEYWORD";
    /**
     * The value equals the constant's own name. The side that puts the value and the side that
     * reads it must both use this constant for the lookup to find it.
     */
    public static final String BUNDLE_PARAM_ACTIVITY_CATEGORY = "BUNDLE_PARAM_ACTIVITY_CATEGORY";

    /**
     * Image kind labels written as lowercase hyphenated words, unlike the upper-case keys above. A
     * comparison must use these exact strings, since String equality is case-sensitive.
     */
    public static final String ACTIVITY_IMAGE_ORIGINAL="original-image";
    public static final String ACTIVITY_IMAGE_DETAIL="detail-image";
    public static final String ACTIVITY_IMAGE_LIST_ICON="list-icon";
    public static final String ACTIVITY_IMAGE_OTHER = "other-image";

    /**Web路径前缀**/
    public static final String API_WEB_PATH = "";

    /** 后台映射配置 **/
    public static final String API_BASE_URL = WEBSITE_ADDR;

    /**图片服务器访问路径**/
    public static final String API_FILESERVER_PATH = "/fileserver";
    /**
     * Concatenating two constant strings is done at compile time, with no separator added. The
     * result is WEBSITE_ADDR followed by /fileserver, so API_FILESERVER_PATH must keep its leading
     * slash. Every API_ URL below is built the same way; for example, API_AREA_LIST is
     * WEBSITE_ADDR followed by /mobile/api/public/data/areaList. API_BUSINESS_DISTRICT_DATA and
     * API_BUSINESS_DISTRICT_LIST hold the same string.
     */
    public static final String API_IMAGE_SERVER_PATH = API_BASE_URL + API_FILESERVER_PATH;

    /** 地区行政区域列表链接 **/
    public static final String API_AREA_LIST = API_BASE_URL + "/mobile/api/public/data/areaList";
    /** 地区行政区域数据链接 **/
    public static final String API_AREA_DATA = API_BASE_URL + "/mobile/api/public/area/areaList";
    /** 地区商业区数据链接 **/
    public static final String API_BUSINESS_DISTRICT_DATA = API_BASE_URL + "/mobile/api/public/area/businessDistrictList";
    /** 地区商业区列表链接 **/
    public static final String API_BUSINESS_DISTRICT_LIST = API_BASE_URL + "/mobile/api/public/area/businessDistrictList";

    /** 版本更新 **/
    public static final String API_NEWEST_APK_VERSION = API_BASE_URL + "/mobile/api/public/data/newestApkVersion";
    /** 奖金兑换公告 **/
    public static final String API_ACTIVITY_BOUNS_LIST = API_BASE_URL + "/mobile/api/public/activity/bounsList";
    /** 奖金兑换公告统计 **/
    public static final String API_ACTIVITY_BOUNS_STATISTICS = API_BASE_URL + "/mobile/api/public/activity/levelBonusStatistics";
    /** 字典列表链接 **/
    public static final String API_DICT_LIST = API_BASE_URL + "/mobile/api/public/data/dictList";
    /** 验证码获取 **/
    public static final String API_GET_SMS_VALIDATE_CODE = API_BASE_URL + "/mobile/api/public/sms/getValidateCode";
    /** 用户注册 **/
    public static final String API_USER_REG = API_BASE_URL + "/mobile/api/public/user/register";
    /** 用户注册 **/
    public static final String API_USER_REG2 = API_BASE_URL + "/mobile/api/public/user/register2";
    /** 用户注册-绑定推荐人 **/
    public static final String API_USER_REG_RECOMMEND = API_BASE_URL + "/mobile/api/public/user/register/recommend";
    /** 用户登录 **/
    public static final String API_USER_LOGIN = API_BASE_URL + "/mobile/api/public/user/login" ;
    /** 忘记密码 **/
    public static final String API_USERPASSWORD_FORGET = API_BASE_URL + "/mobile/api/public/user/forgetUserPassword";
    /** 忘记密码 **/
    public static final String API_USERPASSWORD_FORGET2 = API_BASE_URL + "/mobile/api/public/user/forgetUserPassword2";
    /** 用户绑定PUSH渠道 **/
    public static final String API_USER_BIND_BPUSH_CHANNEL = API_BASE_URL + "/mobile/api/public/user/bindBPushChannel";
    /** 获取用户信息 **/
    public static final String API_USER_GETUSERINFO = API_BASE_URL + "/mobile/api/user/getUserInfo";
    /** 修改用户信息 **/
    public static final String API_USERINFO_MODIFY = API_BASE_URL + "/mobile/api/user/modifyUserInfo";
    /** 修改用户头像 **/
    public static final String API_USERINFO_HEADIMAGE_MODIFY = API_BASE_URL + "/mobile/api/user/modifyHeadImage";
    /** 用户实名认证信息保存 **/
    public static final String API_APPROVE_SAVEAPPROVEINFO = API_BASE_URL + "/mobile/api/user/saveApproveInfo";
    /** 用户指名关联信息保存 **/
    public static final String API_ZMT_APPROVE_SAVEAPPROVEINFO = API_BASE_URL + "/mobile/api/user/saveZmtApproveInfo";
    /** 用户地区信息修改 **/
    public static final String API_USERINFO_AREA_MODIFY = API_BASE_URL + "/mobile/api/user/modifyUserAreaInfo";
    /** 用户头像文件上传 **/
    public static final String API_USER_UPLOAD_IMAGE = API_BASE_URL + "/mobile/api/user/uploadImage";
    /** 用户身份证图片上传 **/
    public static final String API_APPROVE_UPLOADIDCARDIMAGE = API_BASE_URL + "/mobile/api/user/uploadIdCardImage";
    /** 密码修改 **/
    public static final String API_USERPASSWORD_MODIFY = API_BASE_URL + "/mobile/api/user/modifyUserPassword";
    /** 密码修改 **/
    public static final String API_USERPASSWORD_MODIFY2 = API_BASE_URL + "/mobile/api/user/modifyUserPassword2";
    /** 用户中奖记录列表数据链接 **/
    public static final String API_MY_LOTTERY_RECORD_LIST = API_BASE_URL + "/mobile/api/my/lottery/myLotteryRecordList";
    /** 用户中奖记录条目数据链接 **/
    public static final String API_MY_LOTTERY_RECORD_DETAIL = API_BASE_URL + "/mobile/api/my/lottery/myLotteryRecordDetail";
    /**  用户中奖记录兑换 **/
    public static final String API_MY_LOTTERY_RECORD_EXCHANGE = API_BASE_URL + "/mobile/api/my/lottery/myLotteryRecordExchange";
    /** 中奖用户列表数据链接 **/
    public static final String API_USER_LOTTERY_RECORD_LIST = API_BASE_URL + "/mobile/api/my/lottery/userLotteryRecordList";
    /** [我是商家]我的已发布的活动 **/
    public static final String API_MY_PUBLICITY_ACTIVITY_LIST = API_BASE_URL + "/mobile/api/my/publicity/activityList";
    /** [我是商家]分享详情 **/
    public static final String API_MY_PUBLICITY_ACTIVITY_USER_SHARE_LIST = API_BASE_URL + "/mobile/api/my/publicity/userShareList";
    /** [我是商家]参加活动用户列表 **/
    public static final String API_MY_ACTIVITY_JOIN_USER_LIST = API_BASE_URL + "/mobile/api/my/activityJoinUserList";
    /** [我是商家]我的活动列表 **/
    public static final String API_MY_ACTIVITY_LIST = API_BASE_URL + "/mobile/api/my/activityList";
    /** 广告列表数据链接 **/
    public static final String API_ACTIVITY_AD_LIST = API_BASE_URL + "/mobile/api/public/ad/list";
    /** 广告内容数据链接 **/
    public static final String API_ACTIVITY_AD_CONTENT = API_BASE_URL + "/mobile/api/public/ad/content";
    /** 标签活动列表数据链接 **/
    public static final String API_TAG_ACTIVITY_LIST = API_BASE_URL + "/mobile/api/public/activity/tagActivityList";
    /** 有奇遇的活动列表数据链接 **/
    public static final String API_ACTIVITY_INTERESTING_LIST = API_BASE_URL + "/mobile/api/public/activity/interestingList";
    /** 推荐的活动列表数据链接 **/
    public static final String API_ACTIVITY_RECOMMEND_LIST = API_BASE_URL + "/mobile/api/public/activity/recommendList";
    /** 中奖活动列表数据链接 **/
    public static final String API_ACTIVITY_LOTTERY_LIST = API_BASE_URL + "/mobile/api/public/activity/lotteryList";
    /** 商品活动列表数据链接 **/
    public static final String API_ACTIVITY_GOODS_LIST = API_BASE_URL + "/mobile/api/public/activity/goodsList";
    /** 活动详情数据链接 **/
    public static final String API_ACTIVITY_DETAIL = API_BASE_URL + "/mobile/api/public/activity/getById";
    /** 参加活动数据链接 **/
    public static final String API_ACTIVITY_JOIN = API_BASE_URL + "/mobile/api/activity/join";
    /** 参加活动列表数据链接 **/
    public static final String API_ACTIVITY_JOIN_LIST = API_BASE_URL + "/mobile/api/activity/joinList";
    /** 分享收益列表 **/
    public static final String API_ACTIVITY_SHARE_PROFIT_LIST = API_BASE_URL + "/mobile/api/share/usershareProfitlist";
    /** 活动分享数据链接 **/
    public static final String API_ACTIVITY_SHARE_LIST = API_BASE_URL + "/mobile/api/activity/usersharelist";
    /** 发表评论 **/
    public static final String API_ACTIVITY_COMMENT = API_BASE_URL + "/mobile/api/activity/comment";
    /** 评论列表 **/
    public static final String API_ACTIVITY_COMMENT_LIST = API_BASE_URL + "/mobile/api/public/activity/commentList";
    /** 答题正确率验证 **/
    public static final String API_ACTIVITY_ANSWER_VALIDATE = API_BASE_URL + "/mobile/api/activity/answer/answerValidate";
    /** 提交答题数据链接 **/
    public static final String API_ACTIVITY_ANSWER_SUBMIT = API_BASE_URL + "/mobile/api/activity/answer/submit";
    /** 用户答题列表数据链接 **/
    public static final String API_ACTIVITY_ANSWER_LIST = API_BASE_URL + "/mobile/api/activity/answer/useranswerlist";
    /** 活动收藏数据链接 **/
    public static final String API_ACTIVITY_COLLECT = API_BASE_URL + "/mobile/api/activity/collect";
    /** 收藏活动列表 **/
    public static final String API_ACTIVITY_COLLECT_LIST = API_BASE_URL + "/mobile/api/activity/usercollectlist";
    /** 提交分享数据链接 **/
    public static final String API_SHARE_SUBMIT = API_BASE_URL + "/mobile/api/share/submit";
    /** 下载分享图片数据链接 **/
    public static final String API_SHARE_IMAGE_DOWNLOAD = API_BASE_URL + "/mobile/api/share/downloadShareImage";
    /** 获取订单 **/
    public static final String API_GET_ORDER = API_BASE_URL + "/mobile/api/order/getOrder";
    /** 订单列表 **/
    public static final String API_ORDER_LIST = API_BASE_URL + "/mobile/api/order/list";
    /** 用平台币支付订单 **/
    public static final String API_GOODS_ORDERY_PAY_BYQFENB = API_BASE_URL + "/mobile/api/order/orderPayByQfenb";
    /** 商品下单 **/
    public static final String API_GOODS_PLACE_ORDER = API_BASE_URL + "/mobile/api/order/placeOrder";
    /** 根据活动id获取下单商品详情 **/
    public static final String API_GOODS_DETAIL = API_BASE_URL + "/mobile/api/public/order/getGoodsByActivityId";
    /** 获取系统消息列表 **/
    public static final String API_SYSTEM_MESSAGE_LIST = API_BASE_URL + "/mobile/api/public/bpush/msgList";
    /** 取消订单 **/
    public static final String API_GOODS_ORDERY_CANCLE = API_BASE_URL + "/mobile/api/order/orderCancle";
    /** 订单完成 **/
    public static final String API_GOODS_ORDERY_COMPLETE = API_BASE_URL + "/mobile/api/order/completeOrder";
    /** 获取我发布的活动的订单列表 **/
    public static final String API_MY_SALE_ORDER_LIST = API_BASE_URL + "/mobile/api/order/mySaleOrderList";
    /** 我发布的活动的订单->发货 **/
    public static final String API_MY_SALE_ORDER_SHIP = API_BASE_URL + "/mobile/api/order/orderShip";
    /** 我发布的活动的订单->完成 **/
    public static final String API_MY_SALE_COMPLETE_OFFLINE_ORDER = API_BASE_URL + "/mobile/api/order/completeOfflineOrder";
    /** 获取我发布的活动的商品列表 **/
    public static final String API_MY_SALE_GOODS_LIST = API_BASE_URL + "/mobile/api/goods/mySaleGoodsList";
    /** 保存活动的基础数据（活动发布） **/
    public static final String API_PUB_ACTIVITY_BASEDATA = API_BASE_URL + "/mobile/api/pub/saveActivityBaseData";
    /** 修改活动数据（活动修改） **/
    public static final String API_PUB_ACTIVITY_UPDATE_BASEDATA = API_BASE_URL + "/mobile/api/pub/updateActivityBaseData";
    /** 活动改为不公开 **/
    public static final String API_UPDATE_ACTIVITY_NOT_PUBLICITY = API_BASE_URL + "/mobile/api/pub/updateActivityNotPublicity";
    /** 保存活动奖金设置 **/
    public static final String API_UPDATE_ACTIVITY_BONUS = API_BASE_URL + "/mobile/api/pub/updateActivityBouns";
    /** 添加活动商品 **/
    public static final String API_ADD_ACTIVITY_GOODS = API_BASE_URL + "/mobile/api/pub/addGoods";
    /** 修改活动商品 **/
    public static final String API_UPDATE_ACTIVITY_GOODS = API_BASE_URL + "/mobile/api/pub/updateGoods";
    /** 获取我的提现列表 **/
    public static final String API_CASH_APPLY_LIST = API_BASE_URL + "/mobile/api/cashApply/applyList";
    /** 进行提现申请 **/
    public static final String API_CASH_APPLY = API_BASE_URL + "/mobile/api/cashApply/apply";
    /** 合作伙伴入驻申请 **/
    public static final String API_COOPERATION_REGISTER = API_BASE_URL + "/mobile/api/pubRegister/register";
    /** 反馈申请 **/
    public static final String API_FEEDBACK = API_BASE_URL + "/mobile/api/public/feedback/register";

    /**
     * Uses Android's android_asset file scheme, so it points into a folder named hybrid under the
     * app's assets. The prefix has no trailing slash, so anything appended must bring its own.
     */
    public static final String HYBRID_PREFIX = "file:///android_asset/hybrid";

    /**
     * Both payment URLs spell the host out rather than build on API_BASE_URL, so changing
     * WEBSITE_ADDR leaves these two unchanged.
     */
    public static final String ALIPAY_NOTIFY_URL = "http://www.shopapp.example/alipayAsyncNotify";
    public static final String APK_ALIPAY_SIGN = "http://www.shopapp.example/mobile/api/alipay/alipaySign";

    /**中奖活动字典 活动类型**/
    public static enum DICT_ACTICITY_TYPE {
        //红包抽奖
        BONUS("10.1.1.5.1"),
        //实物抽奖
        FREE("10.1.1.5.2");

        /** 字典代码 **/
        private String dictCode ;
        /** 构造函数  **/
        private DICT_ACTICITY_TYPE( String dictCode ){
            // Each constant's code is set once here, and no method of the enum changes it
            // afterwards.
            this.dictCode = dictCode ;
        }
        /** 获取字典代码  **/
        public String getDictCode() { return dictCode; }
        /** 判断是否是该类型  **/
        public static boolean isBONUS(String dictCode ){
            // Calls equals only after the null test, so isBONUS(null) returns false without
            // throwing. The match is exact and case-sensitive, so a code with surrounding spaces
            // also returns false.
            if( dictCode != null && dictCode.equals(DICT_ACTICITY_TYPE.BONUS.getDictCode()) ){
                return true ;
            }else{
                return false ;
            }
        }
        /** 判断是否是该类型  **/
        public static boolean isFREE(String dictCode ){
            // Same test as isBONUS, but against FREE's code. A code that matches neither constant
            // returns false from both helpers.
            if( dictCode != null && dictCode.equals(DICT_ACTICITY_TYPE.FREE.getDictCode()) ){
                return true ;
            }else{
                return false ;
            }
        }
    }

    /**用户性别字典 用户性别**/
    public static enum DICT_SEX {
        //男
        BOY("10.2.3.1","男"),
        //女
        GIRL("10.2.3.2","女");

        /** 字典代码 **/
        private String dictCode;
        /** 字典代码中文 **/
        private String dictName;
        /** 构造函数  **/
        private DICT_SEX( String dictCode ,String dictName ){
            this.dictCode = dictCode;
            // dictName is private, and this enum has no instance getter for it, so the static
            // getDictName(String) below is the only way to read it from outside.
            this.dictName = dictName;
        }
        /** 获取字典代码  **/
        public String getDictCode() { return dictCode; }
        /** 判断是否是该类型  **/
        public static boolean isBOY(String dictCode ){
            // Null returns false, and only the exact BOY code returns true.
            if( dictCode != null && dictCode.equals(DICT_SEX.BOY.getDictCode()) ){
                return true ;
            }else{
                return false ;
            }
        }
        /** 判断是否是该类型  **/
        public static boolean isGIRL(String dictCode ){
            if( dictCode != null && dictCode.equals(DICT_SEX.GIRL.getDictCode()) ){
                return true ;
            }else{
                return false ;
            }
        }
        /** 获取字典代码名  **/
        public static String getDictName( String dictCode ){
            // Delegates to isBOY and isGIRL, so null and any unknown code fall through to an empty
            // string rather than null. For example, the GIRL code fails isBOY and passes isGIRL,
            // so it returns GIRL's name.
            if(isBOY(dictCode)){
                return BOY.dictName;
            }else  if(isGIRL(dictCode)){
                return GIRL.dictName;
            }else{
                return "";
            }
        }
    }

    /**是否字典，空值视为否**/
    public static enum DICT_YES_NO {
        //是
        YES("10.2.1.1"),
        //否
        NO("10.2.1.2");

        /** 字典代码 **/
        private String dictCode;
        /** 构造函数  **/
        private DICT_YES_NO( String dictCode ){
            this.dictCode = dictCode;
        }
        /** 获取字典代码  **/
        public String getDictCode() { return dictCode; }
        /** 判断是否是该类型  **/
        public static boolean isYES(String dictCode ){
            // Null counts as not YES here, while isNO below counts null as NO, so the two helpers
            // agree on null.
            if( dictCode != null && dictCode.equals(DICT_YES_NO.YES.getDictCode()) ){
                return true ;
            }else{
                return false ;
            }
        }
        /** 判断是否是该类型  **/
        public static boolean isNO(String dictCode ){
            // The test is inverted compared with isYES. It returns false only for a non-null code
            // other than NO's, so both null and the NO code return true. An empty string is
            // non-null and differs from NO's code, so isNO("") returns false, and isYES("") also
            // returns false.
            if( dictCode != null && ! dictCode.equals(DICT_YES_NO.NO.getDictCode()) ){
                return false ;
            }else{
                return true ;
            }
        }
    }

    /**分享平台字典**/
    public static enum DICT_SHARE_PLATFORM {
        //微信朋友圈
        WechatMoments("10.1.1.6.1","微信朋友圈"),
        //QQ空间
        QZone("10.1.1.6.2","QQ空间"),
        //新浪微博
        SinaWeibo("10.1.1.6.3","新浪微博"),
        //腾讯微博
        TencentWeibo("10.1.1.6.4","腾讯微博"),
        //QQ好友/群
        QQ("10.1.1.6.5","QQ好友/群");

        /** 字典代码 **/
        private String dictCode;
        /** 字典代码中文 **/
        private String dictName;
        /** 构造函数  **/
        private DICT_SHARE_PLATFORM(String dictCode, String dictName){
            this.dictCode = dictCode;
            this.dictName = dictName;
        }
        /** 获取字典代码  **/
        public String getDictCode() { return dictCode; }
        /** 获取字典名称  **/
        public String getDictName() { return dictName; }
        /** 获取字典代码名  **/
        public static String getDictName( String dictCode ){
            // Null and the empty string both return an empty string at once. Otherwise, the code
            // is compared with each constant's code in declaration order, and the first match
            // wins; QZone's code, for example, returns the QZone name after two comparisons. A
            // code matching none falls through to the empty string below, so a constant added to
            // the enum needs its own branch here, or its name is never returned.
            if( dictCode != null && ! "".equals(dictCode) ){
                if( WechatMoments.getDictCode().equals(dictCode) ){
                    return WechatMoments.getDictName();
                }else if( QZone.getDictCode().equals(dictCode) ){
                    return QZone.getDictName();
                }else if( SinaWeibo.getDictCode().equals(dictCode) ){
                    return SinaWeibo.getDictName();
                }else if( TencentWeibo.getDictCode().equals(dictCode) ){
                    return TencentWeibo.getDictName();
                }else if( QQ.getDictCode().equals(dictCode) ){
                    return QQ.getDictName();
                }
                return "";
            }else{
                return "";
            }
        }
    }



    /**申请提现**/
    public static enum DICT_CASH_APPLY {
        //提现申请
        CASH_APPLY("10.1.1.8.1", "提现申请"),
        //申请完成
        APPLY_PASS("10.1.1.8.2", "申请完成"),
        //申请失败
        APPLY_NOT_PASS("10.1.1.8.3", "申请失败");

        /** 字典代码 **/
        private String dictCode;
        /** 字典代码中文 **/
        private String dictName;
        /** 构造函数  **/
        private DICT_CASH_APPLY(String dictCode, String dictName) {
            this.dictCode = dictCode;
            this.dictName = dictName;
        }

        /** 获取字典名称  **/
        public String getDictName() {
            // Instance getter. The static getDictName(String) below overloads it by parameter
            // list, so a call with no argument on a constant reaches this method.
            return dictName;
        }

        /** 获取字典代码  **/
        public String getDictCode() {
            return dictCode;
        }

        /** 获取字典代码名  **/
        public static String getDictName(String dictCode) {
            // Same shape as DICT_SHARE_PLATFORM.getDictName. Blank input and unmatched codes both
            // return an empty string, so the result alone cannot tell an unknown code from a
            // missing one.
            if (dictCode != null && !"".equals(dictCode)) {
                if (CASH_APPLY.getDictCode().equals(dictCode)) {
                    return CASH_APPLY.getDictName();
                } else if (APPLY_PASS.getDictCode().equals(dictCode)) {
                    return APPLY_PASS.getDictName();
                } else if (APPLY_NOT_PASS.getDictCode().equals(dictCode)) {
                    return APPLY_NOT_PASS.getDictName();
                }
                return "";
            } else {
                return "";
            }
        }
    }


    /**商家入驻申请实名认证**/
    public static enum DICT_APPROVE_STATUS {
        //末认证
        NOT_APPROVE("10.1.1.7.1", "末认证"),
        //认证申请
        APPROVE_APPLY("10.1.1.7.2", "认证申请"),
        //通过认证
        APPROVE_PASS("10.1.1.7.3", "通过认证"),
        //未通过认证
        APPROVE_NOT_PASS("10.1.1.7.4", "未通过认证");

        /** 字典代码 **/
        private String dictCode;
        /** 字典代码中文 **/
        private String dictName;
        /** 构造函数  **/
        private DICT_APPROVE_STATUS(String dictCode, String dictName) {
            this.dictCode = dictCode;
            this.dictName = dictName;
        }

        /** 获取字典名称  **/
        public String getDictName() {
            return dictName;
        }

        /** 获取字典代码  **/
        public String getDictCode() {
            return dictCode;
        }

        /** 获取字典代码名  **/
        public static String getDictName(String dictCode) {
            // Checks the four states in declaration order using whole-string equality, so only a
            // full code matches; a code cut short or with extra characters returns an empty
            // string.
            if (dictCode != null && !"".equals(dictCode)) {
                if (NOT_APPROVE.getDictCode().equals(dictCode)) {
                    return NOT_APPROVE.getDictName();
                } else if (APPROVE_APPLY.getDictCode().equals(dictCode)) {
                    return APPROVE_APPLY.getDictName();
                } else if (APPROVE_PASS.getDictCode().equals(dictCode)) {
                    return APPROVE_PASS.getDictName();
                } else if (APPROVE_NOT_PASS.getDictCode().equals(dictCode)) {
                    return APPROVE_NOT_PASS.getDictName();
                }
                return "";
            } else {
                return "";
            }
        }
    }

    /**指名关联实名认证**/
    public static enum DICT_ZMT_APPROVE_STATUS {
        //末认证
        NOT_APPROVE("10.1.1.18.1", "末认证"),
        //认证申请
        APPROVE_APPLY("10.1.1.18.2", "认证申请"),
        //通过认证
        APPROVE_PASS("10.1.1.18.3", "通过认证"),
        //未通过认证
        APPROVE_NOT_PASS("10.1.1.18.4", "未通过认证");

        /** 字典代码 **/
        private String dictCode;
        /** 字典代码中文 **/
        private String dictName;
        /** 构造函数  **/
        private DICT_ZMT_APPROVE_STATUS(String dictCode, String dictName) {
            this.dictCode = dictCode;
            this.dictName = dictName;
        }

        /** 获取字典代码  **/
        public String getDictCode() {
            return dictCode;
        }
        /** 获取字典名称  **/
        public String getDictName() {
            return dictName;
        }
        /** 获取字典代码名  **/
        public static String getDictName(String dictCode) {
            // Mirrors DICT_APPROVE_STATUS.getDictName using this enum's own codes. The two enums
            // use the same constant names and labels, but each test compares the full code string,
            // so a code from one enum never matches in the other.
            if (dictCode != null && !"".equals(dictCode)) {
                if (NOT_APPROVE.getDictCode().equals(dictCode)) {
                    return NOT_APPROVE.getDictName();
                } else if (APPROVE_APPLY.getDictCode().equals(dictCode)) {
                    return APPROVE_APPLY.getDictName();
                } else if (APPROVE_PASS.getDictCode().equals(dictCode)) {
                    return APPROVE_PASS.getDictName();
                } else if (APPROVE_NOT_PASS.getDictCode().equals(dictCode)) {
                    return APPROVE_NOT_PASS.getDictName();
                }
                return "";
            } else {
                return "";
            }
        }
    }

}
