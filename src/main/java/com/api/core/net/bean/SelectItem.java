/*
 * Option entries stored in a local LitePal table, each with a numeric value, a label and a type
 * that groups options. The static helpers save a list, look up one label and list all options of
 * one type.
 */
package com.api.core.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class SelectItem extends DataSupport implements Serializable{

    /**
     * selectValue is a unique column, so two items with the same value cannot both be stored, even
     * when their types differ.
     */
    @Column(unique = true)
    private int selectValue;
    private String selectText;
    private String selectType;

    public int getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(int selectValue) {
        this.selectValue = selectValue;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public static void saveList(ArrayList<SelectItem> initSelectResults) {
        for (SelectItem selectItem : initSelectResults) {
            // saveOrUpdate with this condition updates the row that already has this selectValue
            // instead of inserting a new one, so saving a list again refreshes the labels rather
            // than clashing with the unique column.
            selectItem.saveOrUpdate("selectValue=?",selectItem.getSelectValue()+"");
        }
    }

    public static String getSelectTextByValue(int value){
        List<SelectItem> selectItems = DataSupport.where("selectValue=?", value + "").find(SelectItem.class);
        if (selectItems != null && selectItems.size() > 0) {
            // Only the first match is used. No matching row and a null label both give an empty
            // string; for example, value 7 with no row returns "".
            return selectItems.get(0).getSelectText() == null ? "" : selectItems.get(0).getSelectText();
        } else {
            return "";
        }
    }

    public static List<SelectItem> getSelectList(String selectType){
        return DataSupport.where("selectType=?", selectType).find(SelectItem.class);
    }
}
