package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state of the picture viewer, shared by PictureShowActivity and its fragments through their
 * arguments: the pictures by group title, the titles in order, and the current group and picture.
 */
public class ShowPictureDataHandle implements Serializable {

    public HashMap<String, List<Allpic>> allpic;
    public ArrayList<String> pageTitles;
    public String currentTitle;
    public int currentTitlePos;
    public int currentPicPos;
}
