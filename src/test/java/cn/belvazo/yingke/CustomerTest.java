package cn.belvazo.yingke;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.fragment.MyClientFragment;

import static org.junit.Assert.assertEquals;

/** Area C part 1: recommending and reporting customers, and the clients tab. */
public class CustomerTest extends AppTestCase {

    private MainActivity main;

    /** From the profile tab's 登录, the partner broker logs in. */
    private void logIn() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor("the profile tab", () -> main.findViewById(R.id.tv_my_login) != null);
        main.findViewById(R.id.tv_my_login).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("15817170000");
        ((EditText) login.findViewById(R.id.edittext_note)).setText("kh1717");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the login", login::isFinishing);
    }

    /** The view of the main screen's tab of this class. */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The text of each view with this id in the rows of the first list under root. */
    private static List<String> column(View root, int id) {
        List<String> out = new ArrayList<>();
        ListView list = find(root, ListView.class);
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView cell = row == null ? null : row.findViewById(id);
            if (cell != null) {
                out.add(cell.getText().toString());
            }
        }
        return out;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theClientsTabListsTheUsersReportsWithTheirProgress() {
        logIn();
        main.findViewById(R.id.rb_clients).performClick();
        waitFor("the clients", () -> column(tab(MyClientFragment.class), R.id.text_customerName).size() == 3);
        View list = tab(MyClientFragment.class);
        assertEquals("[客户：孙先生, 客户：钱女士, 客户：赵先生]", column(list, R.id.text_customerName).toString());
        assertEquals("[报备无效, 已到访, 成功报备]", column(list, R.id.text_checkStatus).toString());
    }
}
