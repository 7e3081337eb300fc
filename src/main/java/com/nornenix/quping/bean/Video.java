package com.nornenix.quping.bean;

/**
 * One video of the feed. Network videos come from the server (Gson fills the fields by name);
 * local ones are built from MediaStore with the file path as video_url.
 */
public class Video {

    public static final String VIDEO_TYPE_NET = "net";
    public static final String VIDEO_TYPE_LOCAL = "local";
    /**
     * video_url holds a raw resource id as a decimal string.
     */
    public static final String VIDEO_TYPE_RES = "res";

    private long video_id;
    private String video_url;
    private String img_url;
    private String type;

    public Video(long video_id, String video_url, String img_url, String type) {
        this.video_id = video_id;
        this.video_url = video_url;
        this.img_url = img_url;
        this.type = type;
    }

    public long getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
