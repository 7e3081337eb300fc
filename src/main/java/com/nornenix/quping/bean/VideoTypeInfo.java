package com.nornenix.quping.bean;

import java.util.List;

/**
 * The video types ("tastes") that the server offers.
 */
public class VideoTypeInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;

        public int getId() {
            return id;
        }
    }
}
