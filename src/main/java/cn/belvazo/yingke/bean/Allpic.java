package cn.belvazo.yingke.bean;

import java.io.Serializable;

/**
 * One picture of a project's gallery (an entry of data.allpic in the house detail), tagged with
 * its group (typename). Galleries go to PictureShowActivity in a Bundle, so it is Serializable.
 */
public class Allpic implements Serializable {

    public String typename;
    public String picUrl;
    public String picTitle;
    public String picComment;
    public String room;
    public String hall;
    public String area;
}
