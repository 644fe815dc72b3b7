/*
 * Mutable holder for one entry of a two-level list. A top-level item keeps its second-level
 * entries in childs, and every item carries display flags, a title, an id, a type and the
 * JSONObject it was built from. Nothing is checked or derived: each getter returns what its setter
 * last stored, or the field's default.
 */
package cn.li4.zhentibanlv.bean;

import java.util.List;

import org.json.JSONObject;

public class DemoItemBean {

    /**
     * Returns the stored list itself, so changes to it change this item's children. It is null
     * until setChilds runs.
     */
    public List<DemoItemBean> getChilds() {
        return childs;
    }

    public void setChilds(
            List<DemoItemBean> childs) {
        this.childs = childs;
    }

    //第二级元素列表
    private List<DemoItemBean> childs;


    //跟展开关闭组件有关，默认关闭
    private boolean isExpand = false;

    /**
     * Starts at -1 until setGroupId stores a value.
     */
    private int groupId = -1;


    private String translate;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }


    private boolean isShowCheckBox = false;

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCellBox) {
        isShowCheckBox = showCellBox;
    }

    /**
     * Unlike the other boolean flags, this one starts as true.
     */
    private boolean isShowSelectDay = true;

    public boolean isShowSelectDay() {
        return isShowSelectDay;
    }

    public void setShowSelectDay(boolean showSelectDay) {
        isShowSelectDay = showSelectDay;
    }

    private String color = "";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private boolean isOpenColor = false;

    public boolean isOpenColor() {
        return isOpenColor;
    }

    public void setOpenColor(boolean openColor) {
        isOpenColor = openColor;
    }

    private boolean isShowDelete = false;

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    /**
     * The same reference is stored and returned, so later edits to the JSONObject show through
     * getData.
     */
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * itemId and itemType are 0 until they are set, and title stays null.
     */
    private int itemId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }


    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }


}
