/*
 * Collects the server addresses the app talks to: absolute prefixes for pages, images, the API and
 * the update check, then API paths that carry no leading slash. These paths are meant to be
 * appended to a prefix that ends in '/', such as BASEURL. Several constants hold identical values,
 * so one endpoint can be reached under more than one name, and changing one constant leaves its
 * twins unchanged.
 */
package com.qf.rwxchina.xiaochefu;

public class HttpPath {
    public static final String H5 = "http://service.example/";     //H5界面
    /**
     * MainActivity puts this in front of the stored 'head' value, so that value is a path relative
     * to this host.
     */
    public static final String BASEHOST = "http://service.example/";    //图片前缀
    public static final String BASEURL = "http://service.example/api.php/xcf/";    //接口前缀
    /**
     * Ends with 'uid=', so the caller must append the user id to complete the query.
     */
    public static final String CHECKCAR = "http://service.example/app.php/Limited/Limited/ShowLimited?uid=";    //查看车辆限制范围前缀
    public static final String IMAGEURL = "http://service.example/";  //图片地址前缀
    /**
     * A full URL rather than a relative path; MainActivity passes it unchanged to
     * AppUpdateUtils.ifUpdate.
     */
    public static final String APP_UPDATE = "http://service.example/apk/xcf_user_update.php";    //APP更新接口

    public static final String GETCODE = "v1/Other/Verify/getVerify";   //获取验证码
    public static final String LOGIN = "v1/Other/Login/phone";  //登录
    public static final String PERSONAL = "v1/My/Api/getUserInfo";  //个人资料
    public static final String PERSONALCHANGE = "v1/My/Api/editUserInfo";   //修改个人资料
    public static final String  FEEDBACK= "V1/My/Api/addMyFeedback";    //意见反馈
    /**
     * STARTIMAGE and ADIMAGE hold the same path.
     */
    public static final String STARTIMAGE = "v1/Banner/Api/getAppFirstImg"; //启动图图片
    public static final String ADIMAGE = "v1/Banner/Api/getAppFirstImg";    //启动图广告图片
    public static final String HISTORYORDER = "v1/Indent/Api/getMyIndentList";  //历史订单,未完成订单
    /**
     * An absolute page address, unlike the relative API paths around it, so it needs no prefix.
     */
    public static final String AGREEMENT = "http://service.example/h5/xieyi/xcf_user.html";    //用户协议
    public static final String MYACCOUNT = "v1/My/Api/getMyMoneyList";  //我的账户,余额
    /**
     * CHECKDINGORDER and SEARCHUNDONEORDER hold the same path.
     */
    public static final String CHECKDINGORDER = "v1/Indent/Api/getUserNotfinishedIndent";   //查看下单
    public static final String NEARBYDRIVER = "v1/Indent/Api/getNearDriverList";    //附近司机
    public static final String CALLDRIVER = "v1/Indent/Api/addIndentOne";    //叫代驾
    /**
     * Same path as ORDERDETAIL.
     */
    public static final String GETORDERMESSAGE = "v1/Indent/Api/getIndentMore";   //获取订单信息
    public static final String CANCELORDER = "v1/Indent/Api/cancelIndent";   //取消订单
    public static final String  PAY="app.php/Indent/Api/paymentDriverIndent";    //支付
    public static final String  PAYCONTINUE="app.php/Indent/Api/paymentDriverIndentContinue";    //继续支付
    public static final String RESERVATIONORDER = "v1/Indent/Api/addIndentTwo";
    public static final String SEARCHUNDONEORDER = "v1/Indent/Api/getUserNotfinishedIndent";
    public static final String DRIVERDETAIL = "v1/Indent/Api/getDriverMore";    //代驾信息
    public static final String PRICERULE = "v1/Indent/Api/getCitySetMoney";    //价格规则
    public static final String CHECKCITY = "v1/Indent/Api/checkCityName";   //当前城市是否有开通业务
    public static final String EVALUATION = "v1/Indent/Api/comment";    //评价
    public static final String HISTORYORDERDELETE = "v1/Indent/Api/deleteIndent";       //删除订单信息
    public static final String GETACTIVITY = "v1/Banner/Api/getBannerNew";  //获取活动信息
    public static final String MYCOUPON = "v1/My/Api/getMyCouponList";  //我的卡券
    public static final String MYINTEGRAL = "v1/My/Api/getMyIntegralList";  //我的积分
    public static final String MYNEWSNEWS = "v1/Msg/Api/getMsgList";    //我的消息
    public static final String MYNEWSACTIVITY = "v1/Banner/Api/getBannerList";  //消息中的活动信息
    public static final String MYNEWSACTIVITYDELETE = "v1/Msg/Api/deleteMsg";   //删除消息
    public static final String ORDERDETAIL = "v1/Indent/Api/getIndentMore"; //订单详情
    /**
     * Same path as GETCARLIST.
     */
    public static final String GETCARDLIST = "v1/My/Api/getBankCardList";    //获取卡列表
    public static final String WITHDRAWHOME = "v1/My/Api/bankCardIndex";    //提现首页
    public static final String BRINGDETAILS = "v1/My/Api/getWithdrawalsList"; //提现
    public static final String ADDCARD = "v1/My/Api/addBankCard";   //添加银行卡
    public static final String DELETECARD = "v1/My/Api/deleteBankCard";    //删除银行卡
    public static final String GETCARLIST = "v1/My/Api/getBankCardList";    //银行卡列表
    public static final String WITHDRAWSTATUS = "v1/My/Api/getWithdrawalsMore"; //提现状态
    public static final String GETWITHDRAW = "v1/My/Api/addWithdrawals"; //申请提现
    /**
     * Same path as CANCELORDER.
     */
    public static final String KEEPCALLING = "v1/Indent/Api/cancelIndent";  //继续呼叫
}
