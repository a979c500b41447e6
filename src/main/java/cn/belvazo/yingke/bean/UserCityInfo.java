package cn.belvazo.yingke.bean;

/**
 * The user's city as WelcomeActivity keeps it (its field mUserCityInfo, which nothing fills yet).
 */
public class UserCityInfo {
}
