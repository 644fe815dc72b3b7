/*
 * Declares an empty type whose instances carry no data beyond their class.
 */
package cn.li4.zhentibanlv.event;

public class WxShareEvent {
}
