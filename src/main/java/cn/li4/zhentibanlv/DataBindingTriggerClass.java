/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.li4.zhentibanlv;

public class DataBindingTriggerClass {
}
