/*
 * Hosts a single fragment whose class arrives in the launch Intent, under an action bar that can
 * be recolored or hidden. The static Jump overloads fill in defaults and all lead to the
 * eight-argument Jump, which packs the fragment class, title, data string and action bar settings
 * into extras and starts this activity. onCreate reads those extras back, styles or hides the
 * action bar, and creates the fragment through its no-argument constructor in the content
 * container. Back presses, from the key or from the home arrow, are first offered to the hosted
 * NaBaseFragment, which can consume them.
 */
package com.jaltevel.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.select.NaMultiSelectBean;
import com.jaltevel.basic.components.select.NaSingleSelectBean;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Naruto业务通用的Activity容器, 注意业务均继承子Fragment
public class NaBusiActivity extends BaseActivity {
    /**
     * Puts the current selection and the full option list in a map under "SELECTED" and "ARRAY",
     * turns it into JSON with GsonUtils, and opens clz with the title "请选择" and an action bar.
     */
    public static void JumpSingleSelect(Context context, Class clz, List<? extends NaSingleSelectBean> list, List<? extends NaSingleSelectBean> array) {
        Map<String, Object> data = new HashMap<>();
        data.put("SELECTED", list);
        data.put("ARRAY", array);
        Jump(context, clz, "请选择", GsonUtils.toJson(data), true);
    }

    /**
     * Same packing as JumpSingleSelect, but for multi-select beans.
     */
    public static void JumpMultiSelect(Context context, Class clz, List<? extends NaMultiSelectBean> list, List<? extends NaMultiSelectBean> array) {
        Map<String, Object> data = new HashMap<>();
        data.put("SELECTED", list);
        data.put("ARRAY", array);
        Jump(context, clz, "请选择", GsonUtils.toJson(data), true);
    }

    public static void Jump(Context context, Class clz, String title, String data) {
        Jump(context, clz, title, data, true);
    }

    public static void Jump(Context context, Class clz, String title, String data, boolean hasActionBar) {
        // Passes black as the title color explicitly, so the white default in onCreate applies
        // only when the extra is absent.
        Jump(context, clz, title, data, hasActionBar, R.color.colorHeader, R.color.colorBlack, R.mipmap.ic_base_navigate_back);
    }

    public static void Jump(Context context, Class clz, String title, String data, int background) {
        Jump(context, clz, title, data, true, background, R.color.colorBlack, R.mipmap.ic_base_navigate_back);
    }

    public static void Jump(Context context, Class clz, String title, String data, int background, int titleColor) {
        Jump(context, clz, title, data, true, background, titleColor, R.mipmap.ic_base_navigate_back);
    }

    /**
     * clz travels as a Serializable extra. It must name a Fragment class that can be built with no
     * arguments, or onCreate shows the error and finishes.
     */
    public static void Jump(Context context, Class clz, String title, String data, boolean hasActionBar, int background, int titleColor, int navigateBackIcon) {
        Intent intent = new Intent(context, NaBusiActivity.class);
        intent.putExtra("CLASS", clz);
        intent.putExtra("TITLE", title);
        intent.putExtra("DATA", data);
        intent.putExtra("ACTIONBAR", hasActionBar);
        intent.putExtra("ACTIONBAR_BACKCOLOR", background);
        intent.putExtra("ACTIONBAR_TITLECOLOR", titleColor);
        intent.putExtra("ACTIONBAR_BACKKEY_ICON", navigateBackIcon);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every Jump overload sets all seven extras read below.
        Bundle bundle = this.getIntent().getExtras();
        int navigateBackIcon = bundle.getInt("ACTIONBAR_BACKKEY_ICON", R.mipmap.ic_base_navigate_back);
        int backgroundColor = bundle.getInt("ACTIONBAR_BACKCOLOR", R.color.colorHeader);
        int titleColor = bundle.getInt("ACTIONBAR_TITLECOLOR", R.color.colorWhite);
        // The three ints are resource ids for a mipmap and two colors, not resolved values. Only
        // the background is resolved here, through ContextCompat.
        this.setCustomTitle(bundle.getString("TITLE"), titleColor);

        // Swipe-back is turned off in both branches; the branches differ only in action bar
        // visibility and styling.
        if (!bundle.getBoolean("ACTIONBAR", true)) {
            setSwipeBackEnable(false);
            getSupportActionBar().hide();
        } else {
            setSwipeBackEnable(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(navigateBackIcon);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, backgroundColor)));
        }

        try {
            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // The Class extra is read back with the generic get and instantiated by reflection. A
            // missing extra or a class that is not a Fragment throws and lands in the catch.
            Class fragmentClass = (Class) bundle.get("CLASS");
            // replace leaves one fragment in the content container, the one that processKeyback
            // later inspects.
            transaction.replace(R.id.mLayoutContentView, (Fragment) fragmentClass.newInstance());
            transaction.commit();
        } catch (Exception e) {
            // On failure the exception message goes to the banner of the topmost tracked activity,
            // and this activity then closes.
            NaApplication.getInstance().alertBannerInfo(e.getMessage());
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*****************************************
     * 定义NavigationBar行为
     */
    //NavigationBar-加菜单(OK-菜单才回调)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // NavigationBar-back & menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //菜单按钮的id
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow is handled like the back key. If the fragment does not consume
                // it, the default handling runs.
                if (processKeyback())
                    return true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // NavigationBar-keyBack
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (processKeyback())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理返回event/back
    private boolean processKeyback() {
        // Only the first fragment in the manager is consulted, and only when it is a
        // NaBaseFragment. Its onKeyBack returning true stops the default back behavior.
        if ((getSupportFragmentManager().getFragments().size() > 0) && (getSupportFragmentManager().getFragments().get(0) instanceof NaBaseFragment)) {
            if (((NaBaseFragment) getSupportFragmentManager().getFragments().get(0)).onKeyBack()) {
                return true;
            }
        }
        return false;
    }

}
