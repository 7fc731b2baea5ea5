/*
 * Hosts the app's bottom-tab home screen. The Sale, ForeSale and Me tabs swap fragments in one
 * content container and keep each fragment alive after its first use, while the Find tab opens a
 * separate activity instead. Each tab switch recolors all four icons and labels. A go-top button,
 * shown through the ShowImage callback, scrolls whichever list tab was chosen last. While alive,
 * the activity listens for the "MSG_RECEIVED" broadcast from the push receiver and shows its text
 * in a dialog. Back must be pressed twice within two seconds to exit, and exiting ends the whole
 * process.
 */
package com.auction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.auction.activity.fragment.FindFragment;
import com.auction.activity.fragment.ForeSaleFragment;
import com.auction.activity.fragment.MeFragment;
import com.auction.activity.fragment.SaleFragment;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.utils.DiaLogUtils;

import java.util.ArrayList;

/**
 * app的主界面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ShowImage {

    private RelativeLayout saleLayout, foreSaleLayout, findLayout, meLayout;
    private ImageView saleImg, foreSaleImg, findImg, meImg, iv_go_top;
    private TextView saleTv, foreSaleTv, findTv, meTv;

    /**
     * currentFragment is the one visible in content_layout. addOrShowFragment hides it before
     * showing another, so initTab must set it before the first tab switch.
     */
    private Fragment saleFragment, foreSaleFragment, findFragment, meFragment,
            currentFragment;

    /**
     * 已注册的触摸监听集合
     */
    private ArrayList<MyOntouchListener> touchListeners = new ArrayList<MyOntouchListener>();
    /**
     * Only the Sale and ForeSale taps change this value, so after a switch to Me it still names
     * the last list tab, which go-top then scrolls.
     */
    private int isFrom = 1; // 1为SaleFragment，2为ForeSaleFragment

    private String activityname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When this extra is "MeFragment", the screen opens on the Me tab instead of Sale.
        activityname = getIntent().getStringExtra("activityname");
        initUI();
        // initTab must run before any tab switch, because it adds the first fragment and sets
        // currentFragment.
        initTab();
        if (activityname != null && "MeFragment".equals(activityname)) {
            clickTab4Layout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // registerRec runs on every resume but registers only once, so the receiver stays
        // registered from the first resume until onDestroy, including while the screen is paused.
        registerRec();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

    }

    private void initUI() {
        saleLayout = (RelativeLayout) findViewById(R.id.rl_sale);
        foreSaleLayout = (RelativeLayout) findViewById(R.id.rl_fore_sale);
        findLayout = (RelativeLayout) findViewById(R.id.rl_find);
        meLayout = (RelativeLayout) findViewById(R.id.rl_me);
        saleLayout.setOnClickListener(this);
        foreSaleLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);

        iv_go_top = (ImageView) findViewById(R.id.iv_go_top);

        saleImg = (ImageView) findViewById(R.id.iv_sale);
        foreSaleImg = (ImageView) findViewById(R.id.iv_i_fore_sale);
        findImg = (ImageView) findViewById(R.id.iv_i_find);
        meImg = (ImageView) findViewById(R.id.iv_me);

        saleTv = (TextView) findViewById(R.id.tv_sale);
        foreSaleTv = (TextView) findViewById(R.id.tv_i_fore_sale);
        findTv = (TextView) findViewById(R.id.tv_i_find);
        meTv = (TextView) findViewById(R.id.tv_me);


        iv_go_top.setOnClickListener(this);
    }

    /**
     * Adds SaleFragment as the first content, colors the Sale tab as selected (#bf010a) and the
     * other three as unselected (#676767). The isAdded check stops a second copy from being added.
     */
    private void initTab() {
        if (saleFragment == null) {
            saleFragment = new SaleFragment();
        }
        if (!saleFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, saleFragment).commit();
            currentFragment = saleFragment;
            saleImg.setImageResource(R.drawable.ft_nav_li001);
            saleTv.setTextColor(Color.parseColor("#bf010a"));
            foreSaleImg.setImageResource(R.drawable.ft_nav_li02);
            foreSaleTv.setTextColor(Color.parseColor("#676767"));
            findImg.setImageResource(R.drawable.ft_nav_li03);
            findTv.setTextColor(Color.parseColor("#676767"));
            meImg.setImageResource(R.drawable.ft_nav_li04);
            meTv.setTextColor(Color.parseColor("#676767"));
        }
    }

    /**
     * Because super is not called, no fragment or view state is written. A recreated activity
     * therefore starts over from initTab with new fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Go-top scrolls SaleFragment when isFrom is 1 and ForeSaleFragment otherwise. The
            // button is then hidden until a fragment shows it again.
            case R.id.iv_go_top:
                if (isFrom == 1) {
                    ((SaleFragment) saleFragment).goTop();
                } else {
                    ((ForeSaleFragment) foreSaleFragment).goTop();
                }
                iv_go_top.setVisibility(View.GONE);
                break;
            case R.id.rl_sale:
                isFrom = 1;
                iv_go_top.setVisibility(View.GONE);
                clickTab1Layout();
                break;
            case R.id.rl_fore_sale:
                isFrom = 2;
                iv_go_top.setVisibility(View.GONE);
                clickTab2Layout();
                break;
            case R.id.rl_find:
                iv_go_top.setVisibility(View.GONE);
                // Find opens FindActivity instead of a fragment tab. SINGLE_TOP stops a repeated
                // tap from stacking a second copy when FindActivity is already on top.
                final Intent findIntent=new Intent(this,FindActivity.class);
                findIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(findIntent);
                break;
            case R.id.rl_me:
                iv_go_top.setVisibility(View.GONE);
                clickTab4Layout();
                break;
            default:
                break;
        }
    }

    /**
     * 切换到第一个标签
     */
    private void clickTab1Layout() {
        // Each tab's fragment is created once and shown again on later taps, so saleFragment is
        // the one goTop scrolls.
        if (saleFragment == null) {
            saleFragment = new SaleFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                saleFragment);
        // Each tab icon has two images, and the one with an extra 0 in its name, such as
        // ft_nav_li001 here, marks the selected tab.
        saleImg.setImageResource(R.drawable.ft_nav_li001);
        saleTv.setTextColor(Color.parseColor("#bf010a"));
        foreSaleImg.setImageResource(R.drawable.ft_nav_li02);
        foreSaleTv.setTextColor(Color.parseColor("#676767"));
        findImg.setImageResource(R.drawable.ft_nav_li03);
        findTv.setTextColor(Color.parseColor("#676767"));
        meImg.setImageResource(R.drawable.ft_nav_li04);
        meTv.setTextColor(Color.parseColor("#676767"));
    }

    /**
     * 预售
     */
    private void clickTab2Layout() {
        if (foreSaleFragment == null) {
            foreSaleFragment = new ForeSaleFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                foreSaleFragment);
        saleImg.setImageResource(R.drawable.ft_nav_li01);
        saleTv.setTextColor(Color.parseColor("#676767"));
        foreSaleImg.setImageResource(R.drawable.ft_nav_li002);
        foreSaleTv.setTextColor(Color.parseColor("#bf010a"));
        findImg.setImageResource(R.drawable.ft_nav_li03);
        findTv.setTextColor(Color.parseColor("#676767"));
        meImg.setImageResource(R.drawable.ft_nav_li04);
        meTv.setTextColor(Color.parseColor("#676767"));
    }

    /**
     * 切换到第三个标签
     */
    private void clickTab3Layout() {
        // The Find fragment, too, is created once and reused.
        if (findFragment == null) {
            findFragment = new FindFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                findFragment);
        saleImg.setImageResource(R.drawable.ft_nav_li01);
        // This tab takes its colors from the bottomtab_normal and bottomtab_press resources, where
        // the other tabs use hex values.
        saleTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        foreSaleImg.setImageResource(R.drawable.ft_nav_li02);
        foreSaleTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        findImg.setImageResource(R.drawable.ft_nav_li003);
        findTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
        meImg.setImageResource(R.drawable.ft_nav_li04);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    /**
     * 我的
     */
    private void clickTab4Layout() {
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                meFragment);
        saleImg.setImageResource(R.drawable.ft_nav_li01);
        saleTv.setTextColor(Color.parseColor("#676767"));
        foreSaleImg.setImageResource(R.drawable.ft_nav_li02);
        foreSaleTv.setTextColor(Color.parseColor("#676767"));
        findImg.setImageResource(R.drawable.ft_nav_li03);
        findTv.setTextColor(Color.parseColor("#676767"));
        meImg.setImageResource(R.drawable.ft_nav_li004);
        meTv.setTextColor(Color.parseColor("#bf010a"));
    }

    /**
     * 判断并添加或显示fragment
     */
    private void addOrShowFragment(FragmentTransaction ft, Fragment fragment) {
        // Tapping the tab already shown does nothing, and its transaction is never committed. A
        // first visit adds the fragment and later visits only show it, so each fragment keeps its
        // state while hidden.
        if (currentFragment != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(currentFragment)
                        .add(R.id.content_layout, fragment).commit();
            } else {
                ft.hide(currentFragment)
                        .show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    /**
     * Time of the back press that last showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 5000 ms shows the toast and stores 5000. A press at 6500 ms
            // is 1500 ms later, which is not over 2000, so the app exits. A press at 7500 ms would
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The home screen is brought to the front before the process ends, so the user
                // lands on the launcher.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 真正退出系统
                startActivity(intent);

                // The process ends at once, without the remaining lifecycle callbacks such as
                // onDestroy.
                System.exit(0);
            }

            handled = true;
        } else {
            // Every key other than a back key-down gets the default handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity is reported as consumed.
        return true;
    }

    public interface MyOntouchListener {
        public void onTouchEvent(MotionEvent ev);
    }

    // 注册触摸监听
    public void registerListener(MyOntouchListener myOntouchListener) {
        // add keeps duplicates, so a listener registered twice is stored twice.
        touchListeners.add(myOntouchListener);
    }

    public void unRegisterListener(MyOntouchListener myOntouchListener) {
        // remove drops only the first equal entry.
        touchListeners.remove(myOntouchListener);
    }

    @Override
    public void showTopImage(boolean isShow) {
        // Any tab tap hides the button again, whatever was set here.
        if (isShow) {
            iv_go_top.setVisibility(View.VISIBLE);
        } else {
            iv_go_top.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in the first onResume.
        unregisterRec();
    }

    MainBroadcastReceiver msgReceiver;

    private void registerRec() {
        // 只注册一次，避免每次 onResume 重复注册
        if (msgReceiver != null) {
            return;
        }
        msgReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_RECEIVED");
        // JPUSH_MESSAGE is passed as the broadcast permission, so only a sender holding it reaches
        // this receiver. The push receiver sends with the same permission.
        registerReceiver(msgReceiver, intentFilter,
                Manifest.permission.JPUSH_MESSAGE, null);
    }

    private void unregisterRec() {
        // Unregisters the one receiver that registerRec created.
        unregisterReceiver(msgReceiver);
    }

    class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the forwarded alert text from the "msg" extra in a dialog over this activity.
            DiaLogUtils.showDialog(MainActivity.this,
                    intent.getStringExtra("msg"));
        }

    }

}
