/*
 * Declares a final public class with an empty body and no members.
 */
package cn.li4.zhentibanlv;

public final class ZtblApplication_ComponentTreeDeps {
}
