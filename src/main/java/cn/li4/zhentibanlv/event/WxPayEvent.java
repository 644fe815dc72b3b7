package cn.li4.zhentibanlv.event;

/**
 * WeChat reported a finished payment.
 */
public class WxPayEvent {
}
