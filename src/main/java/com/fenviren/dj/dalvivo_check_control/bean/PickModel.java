package com.fenviren.dj.dalvivo_check_control.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the car tag / down-reason tree: a node with no sub-list is a leaf that can be
 * picked.
 */
public class PickModel implements Serializable {
    private String code;
    private String name;
    private List<PickModel> list;
    // The car state and sub-state a picked car-down tag stands for; sent when the car is taken down.
    private String state;
    private String subState;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PickModel> getList() {
        return list;
    }

    public void setList(List<PickModel> list) {
        this.list = list;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSubState() {
        return subState;
    }

    public void setSubState(String subState) {
        this.subState = subState;
    }
}
