/*
 * Shows one group of pictures as a grid inside PictureShowActivity. The fragment arguments supply
 * a ShowPictureDataHandle and a title position, and the group's pictures are looked up through
 * that title. Tapping a picture records the picture index, title index and title in the handle,
 * then asks the activity to uncheck its title-bar checkbox and switch to the picture view.
 */
package cn.belvazo.yingke.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.adapter.PictureShowTitleFragmentGridViewAdapter;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.bean.ShowPictureDataHandle;

import java.util.List;

public class ViewpageFragment extends Fragment implements AdapterView.OnItemClickListener {
    private CheckBox cb;
    private GridView gv;
    private List<Allpic> allpics;

    private ShowPictureDataHandle showPictureDataHandle;
    private int titlePos;

    private PictureShowActivity psa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a PictureShowActivity, otherwise this cast throws.
        psa = (PictureShowActivity) this.getActivity();
        // Both "showPictureDataHandle" and "position" must be in the arguments. For example,
        // position 2 selects pageTitles.get(2), and that title is the key into the allpic map.
        showPictureDataHandle = (ShowPictureDataHandle) getArguments().getSerializable("showPictureDataHandle");
        titlePos = getArguments().getInt("position");
        allpics = showPictureDataHandle.allpic.get(showPictureDataHandle.pageTitles.get(titlePos));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.picture_show_title_fragment, null);
        // The checkbox is looked up in the activity's layout, not in this fragment's inflated
        // view.
        cb = (CheckBox) this.getActivity().findViewById(R.id.pictureshow_title_bar_r_cb);
        gv = (GridView) viewRoot.findViewById(R.id.PictureShowTitleFragment_gv);


        PictureShowTitleFragmentGridViewAdapter adapter = new PictureShowTitleFragmentGridViewAdapter(
                this.getActivity(), allpics);
       gv.setAdapter(adapter);

        gv.setOnItemClickListener(this);

        return viewRoot;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position is stored as the picture index within the group identified by
        // titlePos.
        showPictureDataHandle.currentPicPos = position;
        showPictureDataHandle.currentTitlePos = titlePos;
        showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles.get(titlePos);
        psa.changeCb(false);

        psa.setPicfragment();
    }
}
