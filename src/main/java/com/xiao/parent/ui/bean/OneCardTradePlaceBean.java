package com.xiao.parent.ui.bean;

/**
 * 一卡通某地点某月的一条消费：字段与支出明细的一条相同
 */
public class OneCardTradePlaceBean extends ConsumeDetailListBean {
}
