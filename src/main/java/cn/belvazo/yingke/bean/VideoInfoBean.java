/*
 * Mutable holder for one advert page. Values are copied in through setters; toType decides how the
 * page behaves, and video is set only for video adverts. Each setter and getter only stores or
 * returns its field. id, description, houseId, isValid, regDate and seqNo have setters but no
 * getter, so outside this class they are read as public fields.
 */
package cn.belvazo.yingke.bean;

/**
 * One page of the home advert pager: a picture advert, or a video advert (toType VIDEO_LINK) with
 * its video. VideoPicAdvertView fills it from HomeInfo's image and video adverts.
 */
public class VideoInfoBean {

    public String id;
    public String projectId;
    public String description;
    public String houseId;
    public String isValid;
    public String regDate;
    public String pic;
    public String seqNo;
    public String url;
    public String toType;
    /**
     * Uses the nested advert video type from HomeInfo, so the same object can be set here without
     * copying it field by field. It stays null until setVideo is called.
     */
    public HomeInfo.DataBean.AdvertListBean.VideoBeanX.VideoBean video;

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public HomeInfo.DataBean.AdvertListBean.VideoBeanX.VideoBean getVideo() {
        return video;
    }

    public void setVideo(HomeInfo.DataBean.AdvertListBean.VideoBeanX.VideoBean video) {
        this.video = video;
    }
}
