package com.nornenix.quping.bean;

import java.util.List;

/**
 * One page of videos; loli_id is the cursor that the next page request sends back.
 */
public class VideoListsInfo {

    private int page;
    private String loli_id;
    private List<Video> list;

    public int getPage() {
        return page;
    }

    public String getLoli_id() {
        return loli_id;
    }

    public List<Video> getList() {
        return list;
    }
}
