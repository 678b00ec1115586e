/*
 * Holds the server endpoint strings as public static final compile-time constants, with no methods
 * and no mutable state. VpinHead is the base entry point. Every other path value begins with a
 * slash and is one of two kinds: a module segment such as COMPANY or CONFIG, or an action segment
 * grouped by name prefix. Joining VpinHead, a module and an action, e.g. VpinHead + CONFIG +
 * CONFIG_LIST, gives VpinHead followed by /Config/news_list. Because compile-time String constants
 * are inlined into the classes that read them, a changed value here takes effect only once those
 * callers are recompiled; also note VpinIMAGE already ends in a slash, and the SHARE_ values under
 * /index carry two segments instead of one.
 */
package com.lanvavia.utils;

/**
 * 接口地址汇总
 */

public class PathUtils {

    /**
     * @category PUBLIC ---网站域名
     */
    public static final String VpinHead = "https://www.jobshow.example/Mobile.php";

    /**
     * @category PUBLIC ---网站图片地址
     */
    public static final String VpinIMAGE = "http://www.jobshow.example/";

    /**
     * @category PUBLIC ---版本信息
     */
    public static final String VERSION = "1.0.0";

    /**
     * 处理程序
     */
    public static final String COMPANY = "/Company";

    /**
     * Module segment whose name the CONFIG_ actions share; VpinHead + CONFIG + CONFIG_FEEDBACK
     * reads as VpinHead followed by /Config/feed_back.
     */
    public static final String CONFIG = "/Config";

    /**
     * Module segment for the FIRST_ actions; FIRST_VPIN_SHOW is /index, the same text as
     * RESUME_INDEX and PAY_INDEX, so only this module segment tells those requests apart.
     */
    public static final String FIRST = "/First";

    /**
     * Module segment; no constant in this class carries a MESSAGE_ name prefix, so the actions
     * sent under it are chosen by the caller.
     */
    public static final String MESSAGE = "/Message";

    /**
     * Module segment whose name the MOBILE_ actions share, e.g. VpinHead + MOBILE +
     * MOBILE_SYSTEMTAG ends in /Mobile.php/Mobile/list_label.
     */
    public static final String MOBILE = "/Mobile";

    /**
     * Module segment for the PAY_ and PAYOF constants; PAY_INDEX is only /index, so it must be
     * joined after this segment to be told apart from the other /index actions.
     */
    public static final String PAY = "/Pay";

    /**
     * Module segment for the PUBLIC_ actions; VpinHead + PUBLIC + PUBLIC_USER_LOGIN ends in
     * /Public/login.
     */
    public static final String PUBLIC = "/Public";

    /**
     * Module segment for the REWARD_ actions; VpinHead + REWARD + REWARD_SEND_REWARD ends in
     * /Reward/send_reward.
     */
    public static final String REWARD = "/Reward";

    /**
     * Module segment for the SHARE_ actions; the /index/... values add two levels, so VpinHead +
     * SHARE + SHARE_SHOW ends in /Share/index/show_view.
     */
    public static final String SHARE = "/Share";

    /**
     * Module segment whose value is /Phone; build paths from the value, not from the SHARE_TITLE
     * name.
     */
    public static final String SHARE_TITLE = "/Phone";

    /**
     * Module segment for the USERINFO_ actions; with USERINFO_MY_FANS it yields /UserInfo/care_me
     * after VpinHead.
     */
    public static final String USERINFO = "/UserInfo";

    /**
     * Module segment named USERSHOW whose text is /ShowVideo, so USERSHOW_PUBLISH_SHOW joined
     * after it ends in /ShowVideo/add_show.
     */
    public static final String USERSHOW = "/ShowVideo";

    /**
     * Module segment for the RESUME_ actions; RESUME_INDEX is /index, so this segment is what
     * separates it from the first-page and pay index actions.
     */
    public static final String RESUME = "/Resume";

    /**
     * Module segment whose name the COMPANYPOSITION_ actions share; with
     * COMPANYPOSITION_INVITATION it gives /ComPosition/invitation.
     */
    public static final String COMPANYPOSITION = "/ComPosition";

    /**
     * 公用接口
     */

    /**
     * @category PUBLIC ---上传图片
     */
    public static final String PUBLIC_UPLOAD_IMAGE = "/uploadImg";

    /**
     * @category PUBLIC ---上传视频
     */
    public static final String PUBLIC_UPLOAD_VIDEO = "/uploadVideo";

    /**
     * @category PUBLIC ---发送短信请求
     */
    public static final String PUBLIC_PHONE_CHECKED = "/send_msg_code";

    /**
     * @category PUBLIC ---提交数据 检测验证
     */
    public static final String PUBLIC_CHECKED_RETURN = "/check_phone";

    /**
     * @category PUBLIC ---确认注册  时输入验证码验证
     */
    public static final String PUBLIC_REGISTER = "/user_register";

    /**
     * @category PUBLIC ---找回密码--手机验证--提交数据
     */
    public static final String PUBLIC_FIND_PWD = "/ret_pwd";

    /**
     * @category PUBLIC ---用户登录界面
     */
    public static final String PUBLIC_USER_LOGIN = "/login";


    /**
     * 发现界面的数据
     */


    /**
     * @category GLOBAL ---发现界面首页
     */
    public static final String FIRST_VPIN_SHOW = "/index";

    /**
     * @category GLOBAL ---同城界面
     */
    public static final String FIRST_CITY_SHOW = "/city_index";

    /**
     * @category GLOBAL ---热门界面
     */
    public static final String FIRST_HOT = "/hot_index";

    /**
     * @category ALL  ---首页标签
     */
    public static final String FIRST_LAEL_OF_TOPIC = "/topic_label";

    /**
     * @category ALL ---首页轮播广告
     */
    public static final String FIRST_GET_BANNER = "/get_ad";

    /**
     * @category ALL  ---首页悬赏列表
     */
    public static final String FIRST_JOB_REWARD_LIST = "/reward_list";

    /**
     * @category ALL  ---首页快拍详情
     */
    public static final String FIRST_JOB_SHOW_DETAIL = "/show_view";

    /**
     * @category ALL  ---首页悬赏详情
     */
    public static final String FIRST_JOB_ITEM_DETAIL = "/position_view";

    /**
     * @category ALL  ---首页快拍评论列表
     */
    public static final String FIRST_JOB_SHOW_TALK = "/show_talk";

    /**
     * @category PUBLIC  ---首页搜索快拍
     */
    public static final String FIRST_SEARCH_JOB_SHOW = "/search_show";

    /**
     * @category PUBLIC  ---首页搜索职位
     */
    public static final String FIRST_SEARCH_JOB_LIST = "/search_position";

    /**
     * PUBLIC 我的模块数据
     */


    /**
     * @category PERSON ---快拍列表
     */
    public static final String USERSHOW_OF_MINE = "/my_index";

    /**
     * Action segment; like every action here it starts with a slash, so it is appended straight
     * after a module segment with no separator added.
     */
    public static final String USERSHOW_REWARD = "/reward_other";

    /**
     * Action /send_position with the USERINFO_ prefix; appended after VpinHead + USERINFO it ends
     * in /UserInfo/send_position.
     */
    public static final String USERINFO_SEND_POSITION = "/send_position";

    /**
     * @category PERSON  ---个人信息修改，新增
     */
    public static final String USERINFO_UPDATE_INFO = "/edit_info";

    /**
     * @category PERSON  ---我的关注
     */
    public static final String USERINFO_MY_CARE = "/my_care";

    /**
     * @category PERSON ---首页个人快拍评论列表
     */
    public static final String USERSHOW_TALK_SHOW = "/list_talk";

    /**
     * @category PERSON  ---我的界面快拍点赞
     */
    public static final String USERSHOW_PRAISE = "/praise_show";

    /**
     * @category PERSON  ---添加点赞
     */
    public static final String USERSHOW_FACOUS = "/add_praise";

    /**
     * @category PERSON  ---取消点赞
     */
    public static final String USERSHOW_FACOUS_CANCLE = "/del_praise";

    /**
     * @category PERSON ---添加关注人
     */
    public static final String USERSHOW_SHOW_CARE = "/add_care";

    /**
     * @category PERSON ---取消关注人
     */
    public static final String USERSHOW_SHOW_CARE_CANCLE = "/del_care";

    /**
     * @category PERSON---添加快拍评论
     */
    public static final String USERSHOW_RALK = "/send_talk";

    /**
     * @category PERSON  ---应用更新
     */
    public static final String BACK_APP = "/AppUpdate";

    /**
     * @category PERSON ---应用版本
     */
    public static final String BACK_APP_VERSION = "/app_version";

    /**
     * @category PERSON  ---发布快拍
     */
    public static final String USERSHOW_PUBLISH_SHOW = "/add_show";

    /**
     * @category PERSON  ---快拍关注人列表
     */
    public static final String USERSHOW_CARE = "/care_you";

    /**
     * @category PERSON  ---删除快拍
     */
    public static final String USERINFO_DELETE_SHOW = "/del_show";

    /**
     * @category PERSON ---我的悬赏列表
     */
    public static final String USERSHOW_REWARD_MINE = "/reward_index";

    /**
     * @category PERSON  ---快拍详情页面
     */
    public static final String USERSHOW_SHARE_SHOW = "/share_show";

    /**
     * @category PERSON  ---举报快拍
     */
    public static final String SHARE_COMPLAIN = "/report_video";

    /**
     * @category PERSON ---添加收藏
     */
    public static final String USERINFO_ADD_COLLECT = "/add_collect";

    /**
     * @category PERSON  ---我的收藏
     */
    public static final String USERINFO_MY_COLLECT = "/my_collect";

    /**
     * @category PERSON ---删除收藏
     */
    public static final String USERINFO_DELETE_COLLECT = "/del_collect";

    /**
     * The text sent is /other_index whatever the MY_PAGE name suggests; the value alone decides
     * which endpoint is reached.
     */
    public static final String USERINFO_MY_PAGE = "/other_index";

    /**
     * @category PERSON ---我的粉丝
     */
    public static final String USERINFO_MY_FANS = "/care_me";

    /**
     * @category PERSON ---我要面试
     */
    public static final String USERINFO_INTERVIEW = "/send_interview";

    /**
     * @category PERSON ---&微信支付详情ID
     */
    public static final String USERINFO_CHECK_PAY = "/check_pay";

    /**
     * @category PERSON ---进入系统消息
     */
    public static final String USERINFO_SEND_MESSAGE = "/send_mess";

    /**
     * @category PERSON ---&管理员认证
     */
    public static final String USERINFO_REQUISITION = "/edit_cert";

    /**
     * @category PERSON ---&进入管理员界面
     */
    public static final String USERINFO_CERT_MAIN = "/index_cert";

    /**
     * @category PERSON  ---点赞好、差评
     */
    public static final String USERINFO_GOOD = "/get_good";

    /**
     * @category PERSON ---进入邀请状态界面
     */
    public static final String USERINFO_ME = "/num_me";

    /**
     * @category PERSON ---进入职位匹配界面
     */
    public static final String USERINFO_MISS_MATCH = "/mismatch";

    /**
     * @category PERSON ---我的职位
     */
    public static final String USERINFO_MY_POSITION = "/my_position";

    /**
     * @category PERSON  ---修改职位信息
     */
    public static final String USERINFO_UPDATE_POSITION = "/edit_position";

    /**
     * @category PERSON ---我的申请
     */
    public static final String USERINFO_MY_RESUME = "/receive_resume";

    /**
     * @category PERSON ---第一次登录
     */
    public static final String USERINFO_FIRST_EDIT = "/first_edit";

    /**
     * @category PERSON  ---应用异常日志
     */
    public static final String SHARE_LOG = "/app_break_log";

    /**
     * @category PERSON ---发布悬赏
     */
    public static final String REWARD_SEND_REWARD = "/send_reward";

    /**
     * @category PERSON ---发布悬赏检查
     */
    public static final String REWARD_PUBLISHED_ORNOT = "/Reward";

    /**
     * Action /check_position with the REWARD_ prefix; after VpinHead + REWARD it ends in
     * /Reward/check_position.
     */
    public static final String REWARD_PUBLISH_REWARD = "/check_position";

    /**
     * @category PERSON ---添加圈子用户
     */
    public static final String COMPANYPOSITION_SEND_INVITATION = "/send_invitation";

    /**
     * @category PERSON ---通过圈子用户
     */
    public static final String COMPANYPOSITION_INVITATION = "/invitation";

    /**
     * @category PERSON ---微信支付生成预支付台头
     */
    public static final String PAYOFWEIXINSIGN = "/getPrepayId";

    /**
     * @category PERSON ---支付宝支付生成预支付台头
     */
    public static final String PAYOFZHIFUBAOSIGN = "/getAlipaySign";

    /**
     * @category PERSON ---微信支付获取轮询订单号
     */
    public static final String PAYOFWEIXINOREDER = "/getOrderQuery";

    /**
     * @category PERSON ---微信支付
     */
    public static final String PAYOFWEIXIN = "/WxAndroid";

    /**
     * @category PERSON ---支付宝支付
     */
    public static final String PAYOFZHIFUBAO = "/AlipayIos";


    /**
     * 手机模块
     */


    /**
     * @category COMOON ---系统标签
     */
    public static final String MOBILE_SYSTEMTAG = "/list_label";

    /**
     * @category COMOON ---添加标签
     */
    public static final String MOBILE_ADDTAG = "/add_label";

    /**
     * @category COMOON ---用户信息
     */
    public static final String MOBILE_USERBASEMESSAGE = "/get_user";

    /**
     * @category COMOON ---其他用户信息
     */
    public static final String MOBILE_OTHERUSERBASEMESSAGE = "/get_other_info";

    /**
     * @category COMOON ---获取公司信息
     */
    public static final String MOBILE_COMPANYMESSAGE = "/get_company";

    /**
     * @category COMOON ---base64文件上传
     */
    public static final String MOBILE_UPLOADFILE = "/uploadFile";

    /**
     * 微信设置
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 我的快拍分享
     */

    /**
     * @category PUBLIC ---分享到邮箱(h5)
     */
    public static final String SHARE_SEND = "/send_mail";

    /**
     * @category HR ---分享HR（自己）的简历
     */
    public static final String SHARE_MINE_RESUME = "/index/self_resume";

    /**
     * @category HR ---分享面试人的简历
     */
    public static final String SHARE_INTEVIEW_RESUME = "/index/hr_resume";

    /**
     * @category HR ---分享面试人的快拍
     */
    public static final String SHARE_SHOW = "/index/show_view";

    /**
     * @category HR ---分享职位
     */
    public static final String SHARE_POSITION = "/index/position_view";

    /**
     * @category PUBLIC ---简历首页
     */
    public static final String RESUME_INDEX = "/index";

    /**
     * @category PUBLIC ---添加简历
     */
    public static final String RESUME_ADD_RESUME = "/add_resume";

    /**
     * @category PUBLIC ---编辑简历
     */
    public static final String RESUME_EDIT_RESUME = "/edit_resume";

    /**
     * The trailing underscore belongs to the constant name, so references must spell it
     * RESUME_SEARCH_ for the code to compile.
     */
    public static final String RESUME_SEARCH_ = "/search_resume";

    //        公司模块
    public static final String COMPANY_COMPANY_MAIN = "/company_view";

    /**
     * Action segment used as written; joined after VpinHead + COMPANY it ends in
     * /Company/ckeck_score.
     */
    public static final String COMPANY_CHECK_INTERVIEW_SCORE = "/ckeck_score";

    /**
     * Action /company_score; COMPANY_INTERVIEW_SCORE below is /send_score, so the two score names
     * reach different endpoints.
     */
    public static final String COMPANY_INTERVIEW_TALK = "/company_score";

    /**
     * Action /check_company; the value, not the LOOK_USER_COMPANY wording, is what goes into the
     * path.
     */
    public static final String COMPANY_LOOK_USER_COMPANY = "/check_company";

    /**
     * Action /temp_view under the COMPANY_ prefix, ending in /Company/temp_view after VpinHead +
     * COMPANY.
     */
    public static final String COMPANY_RESUME_DETAIL = "/temp_view";

    /**
     * @category PUBLIC ---(Hr)简历删除
     */
    public static final String RESUME_DELETE = "/del_resume";

    /**
     * Action /my_deliver under the COMPANY_ prefix.
     */
    public static final String COMPANY_MY_DELIVER = "/my_deliver";

    /**
     * Action /send_score, distinct from /company_score above despite the similar name.
     */
    public static final String COMPANY_INTERVIEW_SCORE = "/send_score";

    /**
     * Action /edit_company; with VpinHead + COMPANY it ends in /Company/edit_company.
     */
    public static final String COMPANY_EDIT_COMPANY = "/edit_company";

    /**
     * Action /list_mess, held under the COMPANY_ prefix although MESSAGE is its own module segment
     * above.
     */
    public static final String COMPANY_MESSAGE = "/list_mess";

    /**
     * Action /position_invite; the RECEIVE_INTERVIEW name and the path text differ, so search by
     * value when tracing requests.
     */
    public static final String COMPANY_RECEIVE_INTERVIEW = "/position_invite";

    /**
     * Action /down_line under the COMPANY_ prefix.
     */
    public static final String COMPANY_UNLINE = "/down_line";

    /**
     * Action /apply_position under the COMPANY_ prefix.
     */
    public static final String COMPANY_APPLY = "/apply_position";

//    配置性功能接口

    /**
     * @category PUBLIC ---查看新闻公告
     */
    public static final String CONFIG_LIST = "/news_list";

    /**
     * @category PUBLIC ---查看新闻详情
     */
    public static final String CONFIG_NEWS = "/news_detail";

    /**
     * @category PUBLIC ---查看系统留言
     */
    public static final String CONFIG_MESSAGE = "/leave_word";

    /**
     * @category PUBLIC ---提交反馈意见
     */
    public static final String CONFIG_FEEDBACK = "/feed_back";

    /**
     * Action /feed_list; pairs by name with CONFIG_FEEDBACK (/feed_back) under the /Config module.
     */
    public static final String CONFIG_FEEDBACK_LIST = "/feed_list";

    /**
     * Action /index_shield; the SCREEN constants map to the shield actions, which are listed,
     * added and deleted separately below.
     */
    public static final String CONFIG_SCREEN = "/index_shield";

    /**
     * Action /privacy_index, read alongside CONFIG_CHANGE_STATE which sends /privacy_change.
     */
    public static final String CONFIG_RESUME_STATE = "/privacy_index";

    /**
     * Action /privacy_change; with VpinHead + CONFIG it ends in /Config/privacy_change.
     */
    public static final String CONFIG_CHANGE_STATE = "/privacy_change";

    /**
     * Action /del_shield, the delete counterpart of /add_shield.
     */
    public static final String CONFIG_DELETE_SCREEN = "/del_shield";

    /**
     * Action /add_shield, the add counterpart of /del_shield.
     */
    public static final String CONFIG_ADD_SCREEN = "/add_shield";

    /**
     * Action /share_app, named CONFIG_SHARE_SCREEN; go by the value.
     */
    public static final String CONFIG_SHARE_SCREEN = "/share_app";

//    简历

    public static final String RESUME_WORK_EXPERIENCE = "/view_exp";

    /**
     * Action /add_work; with VpinHead + RESUME it ends in /Resume/add_work.
     */
    public static final String RESUME_ADD_WORK_EXPERIENCE = "/add_work";

    /**
     * Action /edit_work, the edit counterpart of /add_work.
     */
    public static final String RESUME_EDIT_WORK_EXPERIENCE = "/edit_work";

    /**
     * Action /del_work, the delete counterpart of /add_work.
     */
    public static final String RESUME_DELETE_WORK_EXPERIENCE = "/del_work";

    /**
     * Action /view_back, named EDUCATION_DETAIL; the value is what is sent.
     */
    public static final String RESUME_EDUCATION_DETAIL = "/view_back";

    /**
     * Action /add_edu under the RESUME_ prefix.
     */
    public static final String RESUME_ADD_EDUCATION = "/add_edu";

    /**
     * Action /edit_edu, the edit counterpart of /add_edu.
     */
    public static final String RESUME_EDIT_EDUCATION = "/edit_edu";

    /**
     * Action /del_edu, the delete counterpart of /add_edu.
     */
    public static final String RESUME_DELETE_EDUCATION = "/del_edu";

    /**
     * Action /view_info under the RESUME_ prefix.
     */
    public static final String RESUME_INFO = "/view_info";

    /**
     * Action /back_view; RESUME_FEEDBACK below is /back_resume, a different endpoint.
     */
    public static final String RESUME_FEEDBACK_DETAIL = "/back_view";

    /**
     * Action /back_resume; with VpinHead + RESUME it ends in /Resume/back_resume.
     */
    public static final String RESUME_FEEDBACK = "/back_resume";

    /**
     * Same /index text as FIRST_VPIN_SHOW and RESUME_INDEX, so VpinHead + PAY + PAY_INDEX ending
     * in /Pay/index is the only form that tells it apart.
     */
    public static final String PAY_INDEX = "/index";

    /**
     * Action /check_balance under the PAY_ prefix.
     */
    public static final String PAY_OF_MINE = "/check_balance";

    /**
     * Action /vpin_money under the PAY_ prefix.
     */
    public static final String PAY_VPIN = "/vpin_money";

    /**
     * Action /withdrawals; with VpinHead + PAY it ends in /Pay/withdrawals.
     */
    public static final String PAY_TO_BANK = "/withdrawals";

    /**
     * Action /income, named PAY_DETAIL; the value is what is sent.
     */
    public static final String PAY_DETAIL = "/income";

    /**
     * Action /recharge, named PAY_RESET; the value, not the name, decides the endpoint.
     */
    public static final String PAY_RESET = "/recharge";
}
