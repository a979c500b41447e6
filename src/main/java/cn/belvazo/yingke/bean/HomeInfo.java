/*
 * Holds the parsed home page reply: result and msg wrap one DataBean, whose fields are the page's
 * parts. AdvertListBean serves both the main adverts and the pop-up, and its ImageBean also types
 * the small adverts, so a change to ImageBean changes all three. A video advert is a VideoBeanX,
 * which extends ImageBean: it has every picture-advert field plus a nested video. Every member is
 * a public field with a plain getter. Nothing is computed or checked here, so a null list or a
 * missing field reaches callers unchanged.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The home page (house/getHomePage): adverts, menu, small adverts, projects, the pop-up advert
 * and the join link.
 */
public class HomeInfo {

    /**
     * result is an int here, while some beans in this package hold it as a String, so compare it
     * as a number.
     */
    public int result;
    public String msg;
    public DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String skinImageUrl;
        /**
         * advertList and advertList_pop are the same type, but each holds its own image and video
         * lists.
         */
        public AdvertListBean advertList;
        /**
         * The field name is the key it is read from, underscore included, so renaming it would
         * leave the pop-up advert null.
         */
        public AdvertListBean advertList_pop;
        public List<IndexModuleListBean> indexModuleList;
        /**
         * The small adverts reuse AdvertListBean.ImageBean instead of a type of their own, so they
         * carry the same fields and the same toType meaning.
         */
        public List<AdvertListBean.ImageBean> smallAdverList;
        public List<ProjectListBean> projectList;
        public String projectListType;
        public JoinCompanyBean joinCompany;
        /**
         * houseDynamic has no getter in DataBean, so it is read through the public field.
         */
        public HouseDynamicBean houseDynamic;

        public String getSkinImageUrl() {
            return skinImageUrl;
        }

        public AdvertListBean getAdvertList() {
            return advertList;
        }

        public AdvertListBean getAdvertList_pop() {
            return advertList_pop;
        }

        public List<IndexModuleListBean> getIndexModuleList() {
            return indexModuleList;
        }

        public List<AdvertListBean.ImageBean> getSmallAdverList() {
            return smallAdverList;
        }

        public List<ProjectListBean> getProjectList() {
            return projectList;
        }

        public String getProjectListType() {
            return projectListType;
        }

        public JoinCompanyBean getJoinCompany() {
            return joinCompany;
        }

        public static class JoinCompanyBean {
            /**
             * isShow is a boolean, so it reads as false when the reply leaves it out.
             */
            public boolean isShow;
            public String toUrl;

            /**
             * The getter is named isIsShow because the field itself is named isShow.
             */
            public boolean isIsShow() {
                return isShow;
            }

            public String getToUrl() {
                return toUrl;
            }
        }

        public static class AdvertListBean {
            /**
             * Pictures and videos arrive in separate lists, and nothing here sets an order between
             * them.
             */
            public List<ImageBean> image;
            public List<VideoBeanX> video;

            public List<ImageBean> getImage() {
                return image;
            }

            public List<VideoBeanX> getVideo() {
                return video;
            }

            /** A picture advert; toType says what a tap opens (APP_HOUSES_DETAIL, DYNAMIC_LINK_H5, ...). */
            public static class ImageBean {
                public String id;
                public String projectId;
                public String description;
                public String houseId;
                /**
                 * isValid and seqNo are Strings, so an ordering by seqNo has to parse them first:
                 * as text, "10" sorts before "9".
                 */
                public String isValid;
                public String regDate;
                public String pic;
                public String seqNo;
                public String url;
                public String toType;

                public String getId() {
                    return id;
                }

                public String getProjectId() {
                    return projectId;
                }

                public String getDescription() {
                    return description;
                }

                public String getHouseId() {
                    return houseId;
                }

                public String getIsValid() {
                    return isValid;
                }

                public String getRegDate() {
                    return regDate;
                }

                public String getPic() {
                    return pic;
                }

                public String getSeqNo() {
                    return seqNo;
                }

                public String getUrl() {
                    return url;
                }

                public String getToType() {
                    return toType;
                }
            }

            /** A video advert (toType VIDEO_LINK): a cover picture and the video itself. */
            public static class VideoBeanX extends ImageBean {
                /**
                 * This video is a single VideoBean, while AdvertListBean.video is a list of
                 * VideoBeanX. The two are different fields in different classes.
                 */
                public VideoBean video;

                public VideoBean getVideo() {
                    return video;
                }

                /**
                 * Because of this nesting, VideoBeanX has two url fields: the one it inherits as
                 * an advert and the one inside video.
                 */
                public static class VideoBean {
                    /** length in milliseconds */
                    public int time;
                    /**
                     * Since time is in milliseconds, a value of 90000 is a 90-second video.
                     */
                    public String url;

                    public int getTime() {
                        return time;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        public static class IndexModuleListBean {
            public String moduleImg;
            public String moduleName;
            /**
             * The colour arrives as a String, and nothing here turns it into a colour value.
             */
            public String moduleNameColor;
            public String moduleType;
            public String moduleUrl;

            public String getModuleImg() {
                return moduleImg;
            }

            public String getModuleName() {
                return moduleName;
            }

            public String getModuleNameColor() {
                return moduleNameColor;
            }

            public String getModuleType() {
                return moduleType;
            }

            public String getModuleUrl() {
                return moduleUrl;
            }
        }

        public static class ProjectListBean {
            public String linkProjectInfoId;
            public String houseName;
            public String district;
            /**
             * isExpired and isPreheating are Strings, not booleans, so a check compares text
             * instead of testing a flag.
             */
            public String isExpired;
            public String isPreheating;
            public String commissionDesc;
            public String smallPicUrl;
            /**
             * price is kept as a String and is not parsed here.
             */
            public String price;
            public String propertyType;
            public String phoneHideWay;

            public String getLinkProjectInfoId() {
                return linkProjectInfoId;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getDistrict() {
                return district;
            }

            public String getIsExpired() {
                return isExpired;
            }

            public String getIsPreheating() {
                return isPreheating;
            }

            public String getCommissionDesc() {
                return commissionDesc;
            }

            public String getSmallPicUrl() {
                return smallPicUrl;
            }

            public String getPrice() {
                return price;
            }

            public String getPropertyType() {
                return propertyType;
            }

            public String getPhoneHideWay() {
                return phoneHideWay;
            }
        }

        /**
         * Carries the same linkProjectInfoId field as ProjectListBean.
         */
        public static class HouseDynamicBean {
            /**
             * The creation date is already text, and no date is parsed from it here.
             */
            public String createDateStr;
            public String content;
            public String linkProjectInfoId;

            public String getCreateDateStr() {
                return createDateStr;
            }

            public String getContent() {
                return content;
            }

            public String getLinkProjectInfoId() {
                return linkProjectInfoId;
            }
        }
    }
}
