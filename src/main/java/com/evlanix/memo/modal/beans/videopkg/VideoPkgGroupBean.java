package com.evlanix.memo.modal.beans.videopkg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A video-package category ({id, name}); each one is a tab of the package page.
 */
public class VideoPkgGroupBean {

    private int id;
    private String name;

    /**
     * A null array or a parse failure gives an empty list.
     */
    public static List<VideoPkgGroupBean> parseJsonArray(JSONArray groups) {
        List<VideoPkgGroupBean> list = new ArrayList<>();
        if (groups != null) {
            try {
                list.addAll(JSON.parseArray(groups.toString(), VideoPkgGroupBean.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
