package com.fensatec.pay;

// 订单结果，分析模块的支付钩子接收；本部分不创建它
public class FNOrderResult {
}
