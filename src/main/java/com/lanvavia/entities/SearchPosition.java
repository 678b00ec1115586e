package com.lanvavia.entities;

import java.util.List;

public class SearchPosition {


    /**
     * FirstCellName : 技术类
     * ID : 226
     * SecondCellName : ["IT产品经理"]
     */

    private String FirstCellName;
    private String ID;
    private List<String> SecondCellName;

    public String getFirstCellName() {
        return FirstCellName;
    }

    public void setFirstCellName(String FirstCellName) {
        this.FirstCellName = FirstCellName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public List<String> getSecondCellName() {
        return SecondCellName;
    }

    public void setSecondCellName(List<String> SecondCellName) {
        this.SecondCellName = SecondCellName;
    }
}
