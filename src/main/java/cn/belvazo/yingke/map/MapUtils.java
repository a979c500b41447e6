/*
 * Gets a device location through a Baidu LocationClient and hands it to one registered
 * SetonLocationListenner. FristLocationStrat configures and starts a client. Its
 * MyLocationListenner records the fix, updates MyApplication flags and then stops the client, so
 * each start normally delivers one result. The listener must be registered through
 * SetonLocationListenner before starting, or the result reaches no one.
 */
package cn.belvazo.yingke.map;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.belvazo.yingke.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MapUtils {
    private Context context;
    private LocationClient Frist_mLocClient;
    private double mCurrentLantitude;//纬度
    private double mCurrentLongitude;//经度
    private float mCurrentRadius;//精度

    //定位
    private String addrStr,province,city,district,street;
    private Intent location_Broadcast;
    private Handler handler;
    public MapUtils(Context context){
        this.context = context;
    }
    /**
     *  第一次定位方法
     */
    public void FristLocationStrat() {

        // 定位初始化
        if (Frist_mLocClient != null) {
            Frist_mLocClient.stop();
        }
        Frist_mLocClient = new LocationClient(context);
        // Every start builds a new client and registers a new listener; any earlier client is
        // stopped first.
        Frist_mLocClient.registerLocationListener(new MyLocationListenner());

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps

        // bd09ll is Baidu's latitude/longitude coordinate system, which matches the LatLng values
        // used by the map and search code.
        option.setCoorType("bd09ll"); // 设置坐标类型

        option.setIsNeedAddress(true);

        option.setNeedDeviceDirect(true);

        // A 1000 ms scan interval asks for repeated updates, but the listener stops the client
        // after the first result.
        option.setScanSpan(1000);

        Frist_mLocClient.setLocOption(option);
        Frist_mLocClient.start();
    }

    /**
     * Frist_mLocClient is assigned only in FristLocationStrat, so this call must follow a start.
     */
    public void FristLocationStop(){
        Frist_mLocClient.stop();
    }
    //定位结果监听
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null location is still forwarded to the registered listener below; only the GPS
            // flag and the untouched cached fields mark it.
            if (location == null) {
                MyApplication.GPS = false;
            }else{
                MyApplication.GPS = true;
            }

            if (location != null) {
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                mCurrentRadius = location.getRadius();
                addrStr = location.getAddrStr();
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                street = location.getStreet();
            }
            if(mSetonLocationListenner!=null){
                mSetonLocationListenner.ReceiveLocation(location);
            }

            // MyApplication.Location is cleared on every callback, whether the location is null or
            // not.
            MyApplication.Location = false;
            //定位成功，停止定位
            FristLocationStop();
        }


    }

    public interface SetonLocationListenner{
        void ReceiveLocation(BDLocation location);
    }
    private SetonLocationListenner mSetonLocationListenner;
    /**
     * Only one listener is kept, so a later call replaces the earlier one; MapPoiDataManager sets
     * a new one on each navigator call.
     */
    public void SetonLocationListenner(SetonLocationListenner mSetonLocationListenner){
        this.mSetonLocationListenner = mSetonLocationListenner;
    }
}
