package cn.belvazo.yingke;

public final class Manifest
{
  /**
   * Permission names, each prefixed with the application package cn.belvazo.yingke.
   */
  public static final class permission
  {
    public static final String C2D_MESSAGE = "cn.belvazo.yingke.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "cn.belvazo.yingke.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "cn.belvazo.yingke.permission.MIPUSH_RECEIVE";
  }
}
