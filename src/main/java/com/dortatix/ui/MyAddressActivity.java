/*
 * Shows the user's delivery addresses in a list, loading them on a background thread and handing
 * the result to the main thread through a Handler that refills the list behind the adapter. If the
 * launching intent sets "showSelect", tapping a row returns that row's address id to the caller.
 * Otherwise a tap opens MyAddressEditActivity to edit the address, and the add row opens it to
 * create one. When the editor returns RESULT_OK, the list is emptied and fetched again. A progress
 * dialog is shown at the start of each fetch and dismissed in both Handler branches.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.MyAddressAdapter;
import com.dortatix.util.SetViewHeight;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends Activity implements View.OnClickListener{
	MyAddressAdapter adapter;
	ListView listView_my_address;
	LinearLayout layout_addNew_address;
	/**
	 * The adapter holds this same list object, so it is always changed in place (clear, addAll)
	 * and never reassigned; notifyDataSetChanged then redraws the rows.
	 */
	List<ReceiverUserInfoVo> list = new ArrayList<ReceiverUserInfoVo>();
	UserBase userBase;
	ProgressDialog pd;
	private boolean showSelect;//显示的是否是选择收货地址界面
	public static final int REQUST_CODE_UPDATE = 0;
	public static final int REQUST_CODE_ADD = 1;
	protected static final int REQUEST_USERINFO_SUCCESS = 1;
	protected static final int REQUEST_ERROR = -1;
	/**
	 * Set in onCreate and returned by getInstance. Nothing here clears it, so it still refers to
	 * the last created instance after that activity finishes.
	 */
	private static MyAddressActivity instance;
	/**
	 * Built on the main thread with no looper argument, so it binds to the main looper and the
	 * worker thread's messages are handled here, where touching views is allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_USERINFO_SUCCESS:
				List<ReceiverUserInfoVo> newList = (List<ReceiverUserInfoVo>)msg.obj;
				list.clear();
				// An empty result still clears the list and notifies the adapter, so rows left
				// from an earlier fetch disappear.
				if(newList.size() == 0){
					Toast.makeText(MyAddressActivity.this,"您还没有添加过任何收件地址！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else{
					list.addAll(newList);
					adapter.notifyDataSetChanged();
					//调整listview的高度
					SetViewHeight.setListViewHeightBasedOnChildren(listView_my_address);
				}
				cancelLoadingDialog();//关闭加载数据中的对话框
				break;
			case REQUEST_ERROR:
				//数据获取失败
				cancelLoadingDialog();//关闭加载数据中的对话框
				Toast.makeText(MyAddressActivity.this, "数据获取失败！",Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_address_layout);
		instance = this;
		//标题条
		titleManager();
		//初始化工具类
		userBase = new UserBase(this);
		initView();
		initEvent();
		//从服务器获取用户所有的收货地址
		getAddressDataFromServer("-1");
	}
	
	/**
	 * 从服务器获取收货地址信息
	 */
	private void getAddressDataFromServer(final String id){
		showingDialog();//显示加载数据中的对话框
		new Thread(){
			public void run() {
				// This local list shadows the field, so the worker thread never touches the shared
				// list. A null result is treated as failure; an empty list counts as success.
				List<ReceiverUserInfoVo> list = userBase.getReceiverInfo(id);
				Message msg = Message.obtain();
				if(list == null){
					msg.what = REQUEST_ERROR;
					handler.sendMessage(msg);
				}else{
					msg.what = REQUEST_USERINFO_SUCCESS;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			};
		}.start();	
	}

	private void initView() {
		//获取上一个界面传过来的已选中的收货地址id
		Intent intent = getIntent();
		String addressId = intent.getStringExtra("addressId");
		showSelect = intent.getBooleanExtra("showSelect", false);
		
		listView_my_address = (ListView) findViewById(R.id.listView_myAddress);
		layout_addNew_address = (LinearLayout) findViewById(R.id.linearLayout_my_address_addNew);
		// The adapter receives the shared list by reference, plus the id passed in by the caller
		// and the selection flag.
		adapter = new MyAddressAdapter(this,list,addressId,showSelect);
		listView_my_address.setAdapter(adapter);
	}

	private void initEvent() {
		layout_addNew_address.setOnClickListener(this);
		listView_my_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(showSelect){
					//选中的收货地址传递到上一个界面
					Intent intent = new Intent();
					// The id comes from the row view's tag, which the adapter must set. If no tag
					// is set, a null id is returned to the caller.
					String addressId = (String) view.getTag();
					intent.putExtra("addressId", addressId);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					//进入收货地址的更新界面
					Intent intent = new Intent(MyAddressActivity.this,MyAddressEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "item");
					bundle.putInt("position", position);
					bundle.putParcelable("receiverUserInfoVo",list.get(position));
					intent.putExtras(bundle);
					MyAddressActivity.this.startActivityForResult(intent,REQUST_CODE_UPDATE);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as the user backing out of the editor, leaves the list as it
		// is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUST_CODE_UPDATE://更新或者删除地址
				if(data != null){
					String delete = data.getStringExtra("delete");
					String save = data.getStringExtra("save");
					// The delete flag and the save flag are checked separately. An intent that
					// carries both would show both toasts and start two fetches.
					if(!TextUtils.isEmpty(delete) && "delete".equals(delete)){
						Toast.makeText(MyAddressActivity.this,"删除成功！", Toast.LENGTH_SHORT).show();
						// The handler clears the list again when the fetch succeeds.
						if(list != null && list.size()>0){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						getAddressDataFromServer("-1");
					}
					if(!TextUtils.isEmpty(save) && "save".equals(save)){
						Toast.makeText(MyAddressActivity.this,"保存成功！", Toast.LENGTH_SHORT).show();
						if(list != null && list.size()>0){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						getAddressDataFromServer("-1");
					}
				}
				break;
			// After an add, the list is fetched again whatever the returned intent contains,
			// including a null intent.
			case REQUST_CODE_ADD:
				if(list != null && list.size()>0){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				getAddressDataFromServer("-1");
				break;
			}
			
		}
	}

	
	private void titleManager() {
		Button btn_back = (Button)findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAddressActivity.this.finish();
			}
		});
		TextView tv_title_content = (TextView)findViewById(R.id.tv_title_content);
		tv_title_content.setText("收货地址");
		Button btn_title_menu = (Button)findViewById(R.id.btn_title_menu);
		btn_title_menu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_my_address_addNew:
			Intent intent = new Intent(MyAddressActivity.this,MyAddressEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "addNew");
			intent.putExtras(bundle);
			MyAddressActivity.this.startActivityForResult(intent,REQUST_CODE_ADD);
			break;
		}
	}
	
	public void showingDialog(){
		// The dialog is created once and reused. Because it is cancelable, the user can dismiss it
		// while the fetch is still running, and the Handler still updates the list afterwards.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("请稍后……");
			pd.setCancelable(true);
		}
		pd.show();
	}
	
	public void cancelLoadingDialog(){
		// The isShowing check makes repeated calls harmless, for example after the user has
		// already cancelled the dialog.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	
	public static MyAddressActivity getInstance(){
		return instance;
	}
}
