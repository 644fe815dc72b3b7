/*
 * Pairs a type code with a list of HandwritingPhone entries. toString renders them as {type:...,
 * list:...}, using the list's own toString.
 */
package cn.li4.zhentibanlv.bean;

import java.util.List;

public class HandwritingsPhone {


    public HandwritingsPhone(int type, List<HandwritingPhone> list) {
        this.type = type;
        this.list = list;
    }

    public int type = 1;
    public List<HandwritingPhone> list;

    @Override
    public String toString() {
        return "{" +
                "type:" + type +
                ", list:" + list +
                '}';
    }
}
