package com.xiao.parent.ui.bean;

/**
 * 申请支付接口返回信息.(全部字段类型采用String)
 * 移动微支付返回情况
 */
public class WpayBean {

    /**
     * applyType decides which fields matter: "1" carries prepayid, "2" carries an error prompt
     * instead.
     */
    public String applyType; //业务类型，1:返回prepayid,2:返回错误提示信息
    public String prepayid; //微信预支付订单
    public String startDate; //账户有效期开始时间,yyyy-MM-dd
    public String endDate; //账户有效期结束时间,yyyy-MM-dd
    public String orderAmount; //订单金额
    public String payStatus;//支付状态0-未支付，1完成充值，2-充值支付失败交易,3-等待付款确认
    public String payTime;//支付时间,yyyy-MM-dd HH:mm:ss
    public String orderNo;//模块内生成订单号


    /**
     * 支付记录接口用
     */
    public class WpayRecord{
        public String prepayid; //微信预支付订单
        public String startDate; //账户有效期开始时间,yyyy-MM-dd
        public String endDate; //账户有效期结束时间,yyyy-MM-dd
        public String orderAmount; //订单金额
        public String payStatus;//支付状态0-未支付，1完成充值，2-充值支付失败交易,3-等待付款确认,4-失效,5.微信支付中
        public String payTime;//支付时间,yyyy-MM-dd HH:mm:ss
        public String orderNo;//模块内生成订单号
        public String payStatusValue;//充值状态中文名称
    }

}
