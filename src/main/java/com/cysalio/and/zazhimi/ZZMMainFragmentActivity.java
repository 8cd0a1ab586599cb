/*
 * Hosts the app's four bottom tabs, each running its own activity inside a TabHost, and handles
 * startup services and exit. onCreate enables Umeng push and requests a registration id. initView
 * then builds one indicator view per tab from parallel arrays of titles, icons, selectors, tags
 * and activity classes. After the tabs exist, it copies any non-empty online config values for the
 * host name and the two ad keys into AppPreference, overriding the splash defaults, and starts a
 * silent update check. Back shows a toast first, and the process exits only if a second Back comes
 * within two seconds.
 */
package com.cysalio.and.zazhimi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalio.and.zazhimi.app.AppPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

public class ZZMMainFragmentActivity extends ZZMBaseTabActivity {
    private LayoutInflater layoutInflater;
    private TabHost mTabHost;
    private final int TIME = 60000;
    // Tab选项卡的文字
    private String mTabTitleArray[] = new String[] { "首页", "分类", "全部", "更多" };

    // Tab选项卡的图片
    private int mIcon[] = new int[] { R.drawable.zzm_tab_first, R.drawable.zzm_tab_second, R.drawable.zzm_tab_third, R.drawable.zzm_tab_fourth };

    // 每个Tab对应的Activity
    @SuppressWarnings("rawtypes")
    private Class mActivityArray[] = { ZZMTabHomeActivity.class, ZZMTabCateActivity.class, ZZMTabAllActivity.class, ZZMTabMoreActivity.class };

    // 存放各Tab按钮的视图
    private View mViewArray[];
    /**
     * Tab spec tags. These per-tab arrays are all indexed by the same i and must match
     * mActivityArray's length.
     */
    private String mTabTagArray[] = { "tab1", "tab2", "tab3", "tab4" };

    // 定义选中图片
    private int mTabSelectorArray[] = { R.drawable.tab_selector_first, R.drawable.tab_selector_second, R.drawable.tab_selector_third,
            R.drawable.tab_selector_four };

    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_fragment_main);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        UmengRegistrar.getRegistrationId(this);

        initView();

    }

    /**
     * 初始化组件
     */
    private void initView() {

        // 实例化布局对象
        layoutInflater = LayoutInflater.from(this);

        // 实例化TabHost对象，得到TabHost
        mTabHost = getTabHost();

        // 得到Tab的个数
        int count = mActivityArray.length;
        // setup is called before any addTab.
        mTabHost.setup();
        mViewArray = new View[count];
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            mViewArray[i] = getTabItemView(i);
            // Each tab's content is an Intent, so the TabHost starts that activity inside the tab.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTagArray[i]).setIndicator(mViewArray[i]);
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec.setContent(new Intent(this, mActivityArray[i])));
        }
        String configValue = MobclickAgent.getConfigParams(this, "appurl");
        // A missing or empty parameter leaves the stored value untouched, so the defaults seeded
        // by TabWelcomeActivity stay in effect.
        if (configValue != null && !configValue.equals("")) {
            AppPreference.setHostName(configValue);
        }

        configValue = MobclickAgent.getConfigParams(this, "admobKey");
        if (configValue != null && !configValue.equals("")) {
            AppPreference.setGoogleAdKey(configValue);
        }
        configValue = MobclickAgent.getConfigParams(this, "baiduappid");
        if (configValue != null && !configValue.equals("")) {
            AppPreference.setBaiduAdKey(configValue);
        }
        UmengUpdateAgent.silentUpdate(this);
    }

    /**
     * 创建第index个Tab按钮的视图
     */
    private View getTabItemView(int index) {
        View v = layoutInflater.inflate(R.layout.tab_item_view, null);
        View tab_root = v.findViewById(R.id.rb_tab_parent);
        ImageView tab_image = (ImageView) v.findViewById(R.id.rb_tab_button);
        TextView tab_text = (TextView) v.findViewById(R.id.rb_tab_text);
        tab_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // 根据Tab项数量计算每个的图片尺寸
        float width = getResources().getDisplayMetrics().widthPixels / mActivityArray.length;
        // width comes from integer division of the screen width by the tab count, e.g. 1080 / 4 =
        // 270 px. The height keeps a 1.875 ratio, 270 / 1.875 = 144 px, and both are truncated to
        // int below.
        float height = width / 1.875f;
        // 修改布局大小
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_root.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        tab_image.setBackgroundResource(mIcon[index]);
        tab_text.setText(mTabTitleArray[index]);
        tab_root.setBackgroundResource(mTabSelectorArray[index]);
        tab_root.setLayoutParams(lp);
        return v;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is intercepted; key-down and every other key go to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // If onKeyUp already handles Back, the exit logic is skipped.
            if (onKeyUp(event.getKeyCode(), event)) {
                return true;

            } else {
                // A press more than 2000 ms after the last toast shows the toast again and
                // restarts the window. A press inside the window finishes, clears the image disk
                // cache, stops the loader and ends the process.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().stop();
                    System.exit(0);
                }
            }
            // Back key-up is consumed in every branch, so the default handling never closes the
            // activity.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

}
