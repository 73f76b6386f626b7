/*
 * Shows the user's orders in four tabs, each with its own list, adapter and list view, and keeps
 * them filled from the server. Building a tab's content or pressing refresh calls getMyOrderList,
 * which fetches on a worker thread through Trade and posts the result to the handler; the handler
 * uses the message code to pick which list to refill. cancel, confirmOrder and pay are public
 * actions that report back through the same handler, which ends every message by closing the
 * progress dialog opened before the request. Tab changes animate an indicator image between
 * offsets worked out from the screen width.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.network.Trade;
import com.dortatix.ui.adapter.MyOrder_CancelAdapter;
import com.dortatix.ui.adapter.MyOrder_CommitAdapter;
import com.dortatix.ui.adapter.MyOrder_HandleAdapter;
import com.dortatix.ui.adapter.MyOrder_PayingAdapter;
import com.dortatix.ui.view.MessageDialog;
import com.dortatix.util.LogUtil;
import com.dortatix.util.Network;
import com.dortatix.util.alipay.Alipay;
import com.dortatix.util.alipay.BaseHelper;
import com.dortatix.util.alipay.ResultChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyOrderActivity
 * @Description: 我的订单
 */
public class MyOrderActivity extends Activity implements View.OnClickListener, TabHost.TabContentFactory,
        TabHost.OnTabChangeListener {
    /**
     * Request code checked in onActivityResult; an OK result for it reloads the paying list from
     * the server.
     */
    public static final int PAYING_REQUEST_CODE = 0;
    private TextView tv_order_paying, tv_order_handling, tv_order_commited, tv_order_cancel;
    private ListView listView_order_paying, listView_order_handle, listView_order_commited, listView_order_cancel;
    ImageButton imageBtn_refresh;
    private TabHost th;
    /**
     * Each tag is both the tab id and its indicator text, and is compared by value in
     * onTabChanged, createTabContent and onClick, so all four places must use these same
     * constants.
     */
    private final String TAB_ORDER_PAYING = "order_paying";
    private final String TAB_ORDER_HANDLING = "order_handling";
    private final String TAB_ORDER_COMMITED = "order_commited";
    private final String TAB_ORDER_CANCEL = "order_canel";
    /**
     * 当前所在的tab的标签
     */
    private String currTab = TAB_ORDER_PAYING;

    /**
     * Adapters are created in createTabContent, so each one stays null until TabHost builds that
     * tab's content.
     */
    private MyOrder_PayingAdapter adapter_paying;
    private MyOrder_HandleAdapter adapter_handle;
    private MyOrder_CommitAdapter adapter_commited;
    private MyOrder_CancelAdapter adapter_cancel;

    /**
     * The adapters keep these list objects, so they are cleared and refilled in place and never
     * replaced. Worker threads never touch them; only main-thread code (the handler and
     * onActivityResult) changes them.
     */
    private List<TradeVo> list_paying = new ArrayList<TradeVo>();
    private List<TradeVo> list_handle = new ArrayList<TradeVo>();
    private List<TradeVo> list_commited = new ArrayList<TradeVo>();
    private List<TradeVo> list_cancel = new ArrayList<TradeVo>();

    private ImageView iv_tabline;
    private ImageView iv_tabIndex;// 移动的指示图标

    /**
     * X offsets of the indicator for the second, third and fourth tabs; the first tab sits at 0.
     * animationConturl recomputes them on every tab change.
     */
    private int one;// 单个水平动画位移
    private int two;
    private int three;
    
    /**
     * Created on first use and reused by every later request.
     */
    private ProgressDialog pd;
    /**
     * Set in onCreate and read through getInstance, which pay uses to hand this activity to
     * Alipay.
     */
    public static MyOrderActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTab and titleManage, because both look up views with
        // findViewById.
        setContentView(R.layout.my_order_layout);
        instance = this;
        initTab();
        titleManage();
    }

    public int getAppWidth() {
        // Screen width in pixels from the default display, not the width of this window's content.
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getAppHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    public static MyOrderActivity getInstance() {
        return instance;
    }

    /**
     * 设置标题
     */
    private void titleManage() {
        Button btn_back = (Button) findViewById(R.id.btn_title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back button closes the page.
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
        tv_title.setText("我的订单");

        Button menu = (Button) findViewById(R.id.btn_title_menu);
        // The menu button is hidden, and the refresh button is shown and sent to onClick, where it
        // reloads the current tab.
        menu.setVisibility(Button.GONE);
        imageBtn_refresh = (ImageButton) findViewById(R.id.imagebutton_refresh);
        imageBtn_refresh.setVisibility(View.VISIBLE);

        imageBtn_refresh.setOnClickListener(this);
    }

    /**
     * @Title: initTab
     * @Description: 初始化Tab控件
     */
    private void initTab() {
        th = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup() called before tabs are added.
        th.setup();// 初始化选项卡

        // Content for every tab comes from createTabContent. Adding the first tab also selects it,
        // so the paying list is built and its first load starts here.
        th.addTab(th.newTabSpec(TAB_ORDER_PAYING).setIndicator(TAB_ORDER_PAYING)
                .setContent(this));
        th.addTab(th.newTabSpec(TAB_ORDER_HANDLING)
                .setIndicator(TAB_ORDER_HANDLING).setContent(this));
        th.addTab(th.newTabSpec(TAB_ORDER_COMMITED)
                .setIndicator(TAB_ORDER_COMMITED).setContent(this));
        th.addTab(th.newTabSpec(TAB_ORDER_CANCEL)
                .setIndicator(TAB_ORDER_CANCEL).setContent(this));

        // The listener is registered only after all tabs are added, so the first tab's automatic
        // selection does not run onTabChanged. That method needs iv_tabline and iv_tabIndex, which
        // are only looked up below.
        th.setOnTabChangedListener(this);

        iv_tabline = (ImageView) findViewById(R.id.imageView_order_tabLine);
        iv_tabIndex = (ImageView) findViewById(R.id.imageView_order_tabIndex);
        tv_order_paying = (TextView) findViewById(R.id.textView_order_paying);
        tv_order_handling = (TextView) findViewById(R.id.textView_order_handing);
        tv_order_commited = (TextView) findViewById(R.id.textView_order_commited);
        tv_order_cancel = (TextView) findViewById(R.id.textView_order_cancel);

        // Matches the default currTab, since onTabChanged does not run for the first selection.
        tv_order_paying.setSelected(true);

        tv_order_paying.setOnClickListener(this);
        tv_order_handling.setOnClickListener(this);
        tv_order_commited.setOnClickListener(this);
        tv_order_cancel.setOnClickListener(this);

    }

    /**
     * @param payingSelected
     * @param handlingSelected
     * @param commitedSelected
     * @param cancelSelected
     * @Title: setTextViewSelected
     * @Description: 设置TextView选中状态
     */
    public void setTextViewSelected(boolean payingSelected, boolean handlingSelected, boolean commitedSelected, boolean cancelSelected) {
        // Exactly one label is selected at a time, so the selected look follows the current tab.
        tv_order_paying.setSelected(payingSelected);
        tv_order_handling.setSelected(handlingSelected);
        tv_order_commited.setSelected(commitedSelected);
        tv_order_cancel.setSelected(cancelSelected);
    }

    /**
     * 设置tab的切换事件
     */
    @Override
    public void onTabChanged(String tabId) {// tabID
        // Offsets are recomputed each time, so they follow the current screen width.
        animationConturl();// 计算每个TabItem的位移

        // The animation runs from the old tab's offset (read from currTab) to the new tab's
        // offset. For example, moving from handling to cancel gives TranslateAnimation(one, three,
        // 0, 0), which at one = 200 slides from x 200 to x 600.
        Animation animation = null;
        if (tabId.equals(TAB_ORDER_PAYING)) {
            setTextViewSelected(true, false, false, false);

            if (currTab.equals(TAB_ORDER_HANDLING)) {
                animation = new TranslateAnimation(one, 0, 0, 0);
            } else if (currTab.equals(TAB_ORDER_COMMITED)) {
                animation = new TranslateAnimation(two, 0, 0, 0);
            } else if (currTab.equals(TAB_ORDER_CANCEL)) {
                animation = new TranslateAnimation(three, 0, 0, 0);
            }

        } else if (tabId.equals(TAB_ORDER_HANDLING)) {
            setTextViewSelected(false, true, false, false);

            if (currTab.equals(TAB_ORDER_PAYING)) {
                animation = new TranslateAnimation(0, one, 0, 0);
            } else if (currTab.equals(TAB_ORDER_COMMITED)) {
                animation = new TranslateAnimation(two, one, 0, 0);
            } else if (currTab.equals(TAB_ORDER_CANCEL)) {
                animation = new TranslateAnimation(three, one, 0, 0);
            }

        } else if (tabId.equals(TAB_ORDER_COMMITED)) {
            setTextViewSelected(false, false, true, false);

            if (currTab.equals(TAB_ORDER_PAYING)) {
                animation = new TranslateAnimation(0, two, 0, 0);
            } else if (currTab.equals(TAB_ORDER_HANDLING)) {
                animation = new TranslateAnimation(one, two, 0, 0);
            } else if (currTab.equals(TAB_ORDER_CANCEL)) {
                animation = new TranslateAnimation(three, two, 0, 0);
            }

        } else if (tabId.equals(TAB_ORDER_CANCEL)) {
            setTextViewSelected(false, false, false, true);

            if (currTab.equals(TAB_ORDER_PAYING)) {
                animation = new TranslateAnimation(0, three, 0, 0);
            } else if (currTab.equals(TAB_ORDER_HANDLING)) {
                animation = new TranslateAnimation(one, three, 0, 0);
            } else if (currTab.equals(TAB_ORDER_COMMITED)) {
                animation = new TranslateAnimation(two, three, 0, 0);
            }

        }

        // Updated only after the animation is chosen, because the branches above need the previous
        // tab.
        currTab = tabId;

        // The view does not really move, so each new animation states its start offset explicitly
        // instead of relying on where the last one ended.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);// 设置动画时间
        iv_tabIndex.startAnimation(animation);

    }

    /**
     * @Title: animationConturl
     * @Description: 设置一个tab的宽度
     */
    private void animationConturl() {
        Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前的分辨率
        int displayWidth = currDisplay.getWidth();
        // One step is a quarter of the screen width plus half the width of the tab line image.
        // With a width of 720 and a 40-pixel line: one = 180 + 20 = 200, two = 400, three = 600.
        one = displayWidth / 4 + iv_tabline.getWidth() / 2;
        two = one * 2;
        three = one * 3;
    }

    /**
     * 创建tabContent
     */
    @Override
    public View createTabContent(String tag) {

        // Each tag gets its own layout, list view and adapter over the matching field list, then
        // starts a load whose message code and state code equal the tab's position: paying 1,
        // handling 2, committed 3, cancel 4. Any other tag returns null.
        View view = null;
        if (tag.equals(TAB_ORDER_PAYING)) {
            view = LayoutInflater.from(this).inflate(R.layout.my_order_paying_layout, null);
            listView_order_paying = (ListView) view.findViewById(R.id.listView_order_paying);
            adapter_paying = new MyOrder_PayingAdapter(this, list_paying);
            listView_order_paying.setAdapter(adapter_paying);
            // Code 1 routes the result to the paying branch of the handler; ID and page size are
            // both "0" here and in every other call.
            getMyOrderList(1, "0", "0", "1");
        } else if (tag.equals(TAB_ORDER_COMMITED)) {
            view = LayoutInflater.from(this).inflate(R.layout.my_order_commit_layout, null);
            listView_order_commited = (ListView) view.findViewById(R.id.listView_order_commited);
            adapter_commited = new MyOrder_CommitAdapter(this, list_commited);
            listView_order_commited.setAdapter(adapter_commited);
            getMyOrderList(3, "0", "0", "3");
        } else if (tag.equals(TAB_ORDER_HANDLING)) {
            view = LayoutInflater.from(this).inflate(R.layout.my_order_handling_layout, null);
            listView_order_handle = (ListView) view.findViewById(R.id.listView_order_handling);
            adapter_handle = new MyOrder_HandleAdapter(this, list_handle);
            listView_order_handle.setAdapter(adapter_handle);
            getMyOrderList(2, "0", "0", "2");
        } else if (tag.equals(TAB_ORDER_CANCEL)) {
            view = LayoutInflater.from(this).inflate(R.layout.my_order_cancel_layout, null);
            listView_order_cancel = (ListView) view.findViewById(R.id.listView_order_cancel);
            adapter_cancel = new MyOrder_CancelAdapter(this, list_cancel);
            listView_order_cancel.setAdapter(adapter_cancel);
            getMyOrderList(4, "0", "0", "4");
        }

        return view;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // A label click only switches the tab; the animation and label selection are done in
        // onTabChanged. TabHost ignores a request for the tab that is already current, so clicking
        // the current label does nothing.
        switch (v.getId()) {
            case R.id.textView_order_commited:
                th.setCurrentTabByTag(TAB_ORDER_COMMITED);
                break;
            case R.id.textView_order_paying:
                th.setCurrentTabByTag(TAB_ORDER_PAYING);
                break;
            case R.id.textView_order_cancel:
                th.setCurrentTabByTag(TAB_ORDER_CANCEL);
                break;

            case R.id.textView_order_handing:
                th.setCurrentTabByTag(TAB_ORDER_HANDLING);
                break;
            case R.id.imagebutton_refresh:
                // Refresh repeats the current tab's first load, with the same arguments as in
                // createTabContent.
                if (currTab.equals(TAB_ORDER_PAYING)) {
                    getMyOrderList(1, "0", "0", "1");
                } else if (currTab.equals(TAB_ORDER_HANDLING)) {
                    getMyOrderList(2, "0", "0", "2");
                } else if (currTab.equals(TAB_ORDER_COMMITED)) {
                    getMyOrderList(3, "0", "0", "3");
                } else if (currTab.equals(TAB_ORDER_CANCEL)) {
                    getMyOrderList(4, "0", "0", "4");
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for PAYING_REQUEST_CODE is handled; other results and codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PAYING_REQUEST_CODE:
                    TradeVo parcelableExtra = data.getParcelableExtra("tradeVo");
                    if (list_paying != null && list_paying.size() > 0) {
                        // Clearing first and notifying the adapter empties the visible list at
                        // once; the handler's case 1 refills it when the load finishes.
                        list_paying.clear();
                    }
                    getMyOrderList(1, "0", "0", "1");
                    adapter_paying.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @Title: getMyOrderList
     * @Description: GET TradeVo List
     */
    private void getMyOrderList(final int currentTab, final String _ID, final String _PageSize, final String _State) {

        // With no network, only a toast is shown. No progress dialog opens and no thread starts,
        // so the lists keep their current contents.
        if (!Network.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前没有网络，请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            // The dialog is opened here on the main thread and closed at the end of handleMessage,
            // after the worker's reply arrives.
            showProgressDialog();
            new Thread() {

                @Override
                public void run() {
                    // Runs on the worker thread. A null result is posted as -1 (timeout toast);
                    // otherwise the list goes to the handler with what set to the tab code, so the
                    // handler, not this thread, changes the lists.
                    List<TradeVo> list = new Trade(MyOrderActivity.this).getMyOrderList(_ID, _PageSize, _State);
                    if (list == null) {
                        handler.sendEmptyMessage(-1);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = currentTab;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                }
            }.start();

        }
    }

    /**
     * @param tradeVo 取消订单
     * @Title: cancel
     */
    public void cancel(final TradeVo tradeVo) {
        if (!Network.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前没有网络，请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            new Thread() {
                @Override
                public void run() {
                    // The reply is trimmed and compared with "0" (failure, code 10) or "1"
                    // (success, code 11 carrying the order). The handler then removes that order
                    // from the paying list.
                    String result = new Trade(MyOrderActivity.this).cancelOrderInfo(tradeVo.getID());

                    if (result == null) {
                        handler.sendEmptyMessage(-1);
                    } else if ("0".equals(result.trim())) {
                        // 订单取消失败
                        handler.sendEmptyMessage(10);
                    } else if ("1".equals(result.trim())) {
                        // 取消订单成功
                        Message msg = Message.obtain();
                        msg.what = 11;
                        msg.obj = tradeVo;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * @param tradeVo 点击确认成交
     * @Title: confirmOrder
     */
    public void confirmOrder(final TradeVo tradeVo) {
        if (!Network.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前没有网络，请检查网络设置", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            new Thread() {
                @Override
                public void run() {
                    // Same reply format as cancel: "0" posts 12, "1" posts 13 with the order, and
                    // the handler removes it from the handling list.
                    String result = new Trade(MyOrderActivity.this).confirmOrderInfo(tradeVo.getID());
                    if (result == null) {
                        handler.sendEmptyMessage(-1);
                    } else if ("0".equals(result.trim())) {
                        handler.sendEmptyMessage(12);
                    } else if ("1".equals(result.trim())) {
                        Message msg = Message.obtain();
                        msg.what = 13;
                        msg.obj = tradeVo;
                        handler.sendMessage(msg);
                    }
                }

            }.start();
        }
    }

    /**
     * @param tradeVo 点击支付，调用支付宝
     * @Title: pay
     */
    public void pay(TradeVo tradeVo) {

        // No progress dialog is opened here. The handler's -99 branch reads the payment result as
        // a String and closes the Alipay progress itself.
        new Alipay(MyOrderActivity.getInstance(), tradeVo, handler).pay();
    }

    /**
     *------------------------------------Handler相关-----------------------------------------------
     * @Fields handler : Handler
     */
    private Handler handler = new Handler() {
        // Created in a field initializer while the activity is built on the main thread, so every
        // message runs on the UI thread and may touch views and lists.
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            List<TradeVo> list = null;
            switch (msg.what) {
                case 1:
                    // getMyOrderList sends codes 1 to 4 with a non-null List as obj.
                    list = (List<TradeVo>) msg.obj;
                    // An empty result empties the list and shows a toast.
                    if (list.size() == 0) {
                        Toast.makeText(MyOrderActivity.this, "没有订单", Toast.LENGTH_LONG)
                                .show();
                        list_paying.clear();
                        adapter_paying.notifyDataSetChanged();
                    } else {
                        list_paying.clear();
                        list_paying.addAll(list);
                        adapter_paying.notifyDataSetChanged();
                    }
                    break;
                // Codes 2, 3 and 4 repeat case 1 for the handling, committed and cancelled lists
                // and their adapters.
                case 2:
                    list = (List<TradeVo>) msg.obj;
                    if (list.size() == 0) {
                        Toast.makeText(MyOrderActivity.this, "没有订单", Toast.LENGTH_LONG)
                                .show();
                        list_handle.clear();
                        adapter_handle.notifyDataSetChanged();
                    } else {
                        list_handle.clear();
                        list_handle.addAll(list);
                        adapter_handle.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    list = (List<TradeVo>) msg.obj;
                    if (list.size() == 0) {
                        Toast.makeText(MyOrderActivity.this, "没有订单", Toast.LENGTH_LONG)
                                .show();
                        list_commited.clear();
                        adapter_commited.notifyDataSetChanged();
                    } else {
                        list_commited.clear();
                        list_commited.addAll(list);
                        adapter_commited.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    list = (List<TradeVo>) msg.obj;
                    if (list.size() == 0) {
                        Toast.makeText(MyOrderActivity.this, "没有订单", Toast.LENGTH_LONG)
                                .show();
                        list_cancel.clear();
                        adapter_cancel.notifyDataSetChanged();
                    } else {
                        list_cancel.clear();
                        list_cancel.addAll(list);
                        adapter_cancel.notifyDataSetChanged();
                    }
                    break;
                // Code 10: the server answered "0" to a cancel request. The list is left
                // unchanged.
                case 10:
                    Toast.makeText(MyOrderActivity.this, "订单取消失败！", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    Toast.makeText(MyOrderActivity.this, "订单取消成功！", Toast.LENGTH_LONG).show();
                    TradeVo vo = (TradeVo) msg.obj;
                    // remove(Object) drops the first element equal to the cancelled order, and the
                    // adapter redraws without it.
                    list_paying.remove(vo);
                    adapter_paying.notifyDataSetChanged();
                    break;
                // Code 12: the server answered "0" to a confirm request.
                case 12:
                    Toast.makeText(MyOrderActivity.this, "操作失败！", Toast.LENGTH_LONG).show();
                    break;
                case 13:
                    Toast.makeText(MyOrderActivity.this, "操作已成功！", Toast.LENGTH_LONG).show();
                    TradeVo confirmedVo = (TradeVo) msg.obj;
                    // The confirmed order leaves the handling list. The committed list is not
                    // changed here; it catches up on its next load or refresh.
                    list_handle.remove(confirmedVo);
                    adapter_handle.notifyDataSetChanged();
                    break;

                case -1:
                    // Sent by all three network calls when Trade returns null.
                    Toast.makeText(MyOrderActivity.this, "网络连接超时，获取数据失败", Toast.LENGTH_LONG).show();
                    break;
                case -99:
                    // 支付宝付款返回
                    String strRet = (String) msg.obj;
                    // Closes the payment progress before any dialog below is shown.
                    Alipay.closeProgress();
                    LogUtil.i("alipay result == " + strRet);
                    try {
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        int retVal = resultChecker.checkSign();

                        // 1 表示签名校验失败
                        if (retVal == 1) {
                            BaseHelper.showDialog(MyOrderActivity.this, "提示",
                                    getResources().getString(R.string.check_sign_failed),
                                    android.R.drawable.ic_dialog_alert);
                        } else {
                            // The status sits between the braces after "resultStatus=". For
                            // "resultStatus={9000};memo={...};result=...", the start is the index
                            // of "resultStatus=" plus the 14-character length of "resultStatus={",
                            // which lands just after the brace, and the end is the index of
                            // "};memo=", which yields "9000".
                            String tradeStatus = "resultStatus={";
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            tradeStatus = strRet.substring(imemoStart, imemoEnd);

                            // Only "9000" counts as success; any other status is shown in a
                            // failure dialog with its code.
                            if (tradeStatus.equals("9000")) {
                                showMessageDialog("提示", "支付成功。");
                            } else {

                                BaseHelper.showDialog(MyOrderActivity.this, "提示", "支付失败。交易状态码:" + tradeStatus,
                                        R.drawable.infoicon);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showDialog(MyOrderActivity.this, "提示", strRet, R.drawable.infoicon);
                    }

                    break;
            }
            // Runs after every code, including ones no case matches, so any message closes the
            // progress dialog.
            dissMissDiaglog();
        }

    };

    public void showMessageDialog(String title, String message) {
        // Only the OK button is shown. Pressing it closes this activity, so after a successful
        // payment the user leaves the order page.
        final MessageDialog mMessageDialog = new MessageDialog(this);
        mMessageDialog.setMessage(message);
        mMessageDialog.setTitle(title);

        mMessageDialog.getCancelButton().setVisibility(View.GONE);
        mMessageDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMessageDialog.show();
    }

    /**
     *------------------------------------ProgressDialog相关-----------------------------------------------
     */
    public void showProgressDialog() {
        // Built once with a fixed "please wait" message, then shown again for each request.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("请稍后...");
        }
        pd.show();
    }

    public void dissMissDiaglog() {
        // pd can still be null when the first message is a payment result, because pay never opens
        // the dialog.
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

}
