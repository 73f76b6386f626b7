/*
 * Edits or creates one delivery address. Field values come from the launching intent, and a
 * province, city and district cascade of spinners is filled from a local SQLite address database.
 * Save and delete calls to UserBase run on background threads. Each thread posts a result code to
 * the handler, which either shows a toast or returns RESULT_OK with an extra naming the action and
 * finishes. The shared state is the three selection fields and the items array: items holds the
 * stored region split on spaces and is used only to preselect spinner rows, while the selections
 * are joined back with spaces when saving.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.AddAddressVO;
import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.db.DBAddressManager;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.AddressEditAdapter;
import com.dortatix.util.NumMatches;

import java.util.ArrayList;
import java.util.List;

public class MyAddressEditActivity extends Activity implements View.OnClickListener
{
	/**
	 * Edit boxes hold the values that are actually saved; initView pre-fills them from the passed
	 * address, so fields the user never taps still carry the stored data.
	 */
	private EditText eText_name, eText_phone, eText_address, eText_postCode;
	/**
	 * Display labels; tapping one hides it and shows its matching edit box.
	 */
	private TextView tView_name, tView_phone, tView_address, tView_postCode;
	/**
	 * Copied from the edit boxes and spinner selections just before each save.
	 */
	private String name, phone, city, address, postCode;
	LinearLayout layout_delete_address, layout_address_defalult;
	Spinner sp_provience, sp_city, sp_desc;
	/**
	 * Result codes for the save thread; the delete thread uses the literal codes 3 and 4 instead.
	 */
	protected static final int REQUEST_ERROR = -1;
	protected static final int REQUEST_USERINFO_SUCCESS = 1;
	protected static final int REQUEST_USERINFO_FAILED = 2;
	/**
	 * Raw reply of the delete call, written on the worker thread and read only there.
	 */
	protected String deleteResult;
	/**
	 * Names of the current spinner selections, written by the three selection listeners and joined
	 * as "province city district" when saving.
	 */
	public String province_select = null;
	public String city_select = null;
	public String district_select = null;
	/**
	 * Both are reassigned and reopened by every initSpinner_ method.
	 */
	private DBAddressManager dbm;
	private SQLiteDatabase db;
	/**
	 * Address passed in by the caller; when it is null no field is filled and no spinner row is
	 * preselected.
	 */
	ReceiverUserInfoVo receiverUserInfoVo = null;
	/**
	 * List position supplied by the caller (0 when the extra is absent), handed back unchanged
	 * after a delete.
	 */
	int position = 0;
	Button btn_saveInfo;
	/**
	 * Stored region split on single spaces, so "A B C" gives three entries: index 0 is matched
	 * against province names, 1 against city names and 2 against district names.
	 */
	String[] items;
	UserBase userBase;
	/**
	 * result is the save reply; flag equal to "addNew" selects the create path.
	 */
	String result, flag;
	/**
	 * Created lazily by showingDialog and reused afterwards.
	 */
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_edit_layout);
		titleManager();
		userBase = new UserBase(this);
		// initEvent attaches listeners to the views looked up in initView, so initView has to run
		// first.
		initView();
		initEvent();

	}

	private void initView()
	{
		eText_name = (EditText) findViewById(R.id.editText_my_address_edite_name);
		eText_phone = (EditText) findViewById(R.id.editText_my_address_edite_phone);
		eText_address = (EditText) findViewById(R.id.editText_my_address_edite_desc);
		eText_postCode = (EditText) findViewById(R.id.editText_my_address_edite_postCode);
		tView_name = (TextView) findViewById(R.id.textView_my_address_edite_name);
		tView_phone = (TextView) findViewById(R.id.textView_my_address_edite_phone);
		tView_address = (TextView) findViewById(R.id.textView_my_address_edite_desc);
		tView_postCode = (TextView) findViewById(R.id.textView_my_address_edite_postCode);
		layout_delete_address = (LinearLayout) findViewById(R.id.linearLayout_my_address_delete);
		layout_address_defalult = (LinearLayout) findViewById(R.id.linearLayout_my_address_default);
		sp_provience = (Spinner) findViewById(R.id.spinner_provice);
		sp_city = (Spinner) findViewById(R.id.spinner_city);
		sp_desc = (Spinner) findViewById(R.id.spinner_desc);
		sp_provience.setPrompt("省");
		sp_city.setPrompt("城市");
		sp_desc.setPrompt("地区");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent is expected to carry extras; flag, the address parcelable and the position
		// are all read from the same bundle.
		flag = bundle.getString("flag");
		receiverUserInfoVo = (ReceiverUserInfoVo) bundle.getParcelable("receiverUserInfoVo");
		position = bundle.getInt("position");
		// A new address has nothing stored to delete or make default, so the labels are blanked
		// and both of those rows are hidden.
		if(!TextUtils.isEmpty(flag) && flag.equals("addNew")){
			tView_name.setText("");
			tView_address.setText("");
			tView_phone.setText("");
			tView_postCode.setText("");
			layout_delete_address.setVisibility(View.GONE);
			layout_address_defalult.setVisibility(View.GONE);
		}

		if (receiverUserInfoVo != null)
		{
			// items must be filled before initSpinner_provience runs, because its preselection and
			// the city and district preselection both read it.
			items = receiverUserInfoVo.getCity().split(" ");
			tView_name.setText(receiverUserInfoVo.getUserName());
			tView_phone.setText(receiverUserInfoVo.getPhone());
			tView_address.setText(receiverUserInfoVo.getAddress());
			tView_postCode.setText(receiverUserInfoVo.getPostCode());
			eText_name.setText(receiverUserInfoVo.getUserName());
			eText_phone.setText(receiverUserInfoVo.getPhone());
			eText_address.setText(receiverUserInfoVo.getAddress());
			eText_postCode.setText(receiverUserInfoVo.getPostCode());
		}
		initSpinner_provience();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// initView has built the province list; a resume keeps the user's choices.
		if (sp_provience.getAdapter() == null)
		{
			initSpinner_provience();
		}
	}

	// 程序主事件方法，主要在此设置按钮等组件的单击事件、触摸事件或者是否选中事件等等
	private void initEvent()
	{
		layout_delete_address.setOnClickListener(this);
		layout_address_defalult.setOnClickListener(this);
		tView_name.setOnClickListener(this);
		tView_phone.setOnClickListener(this);
		tView_address.setOnClickListener(this);
		tView_postCode.setOnClickListener(this);
	}

	/**
	 * 标题自定义管理
	 */
	private void titleManager()
	{
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Back finishes without setting a result.
				finish();
			}
		});
		TextView tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("编辑收货地址");
		// The title menu button serves as the save button; its id is the btn_title_menu case
		// handled in onClick.
		btn_saveInfo = (Button) findViewById(R.id.btn_title_menu);
		btn_saveInfo.setVisibility(View.VISIBLE);
		btn_saveInfo.setText("保存");
		btn_saveInfo.setOnClickListener(this);
	}

	/**
	 * 删除收货地址
	 * 
	 * @param id
	 */
	public void deleteAddress(final String id)
	{
		// The network call runs off the main thread. The reply reaches the handler as code 3 when
		// it is null, empty or "0", and as code 4 when it is "1". Any other reply leaves what at
		// 0, which the handler only uses to dismiss the dialog.
		new Thread()
		{
			public void run()
			{
				// Uses a UserBase built without a context, unlike the userBase field used for
				// saving.
				deleteResult = new UserBase().deleteReceiverInfo(id);
				Message msg = Message.obtain();
				if (deleteResult == null || TextUtils.isEmpty(deleteResult) || "0".equals(deleteResult))
				{
					msg.what = 3;
				}
				else if ("1".equals(deleteResult))
				{
					msg.what = 4;
				}
				handler.sendMessage(msg);
			};

		}.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 删除收货地址
		case R.id.linearLayout_my_address_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定删除该地址么？");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Deletes by the ID of the address passed in by the caller.
					deleteAddress(receiverUserInfoVo.getID());
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;

		// 编辑收货人姓名
		case R.id.textView_my_address_edite_name:

			tView_name.setVisibility(View.GONE);
			eText_name.setVisibility(View.VISIBLE);
			// Starts the edit from the text currently shown, and setting the selection at the text
			// length places the cursor at the end.
			eText_name.setText(tView_name.getText().toString());
			eText_name.setSelection(tView_name.getText().toString().length());
			eText_name.requestFocus();
			break;

		// 编辑联系人手机号
		case R.id.textView_my_address_edite_phone:

			tView_phone.setVisibility(View.GONE);
			eText_phone.setVisibility(View.VISIBLE);
			eText_phone.setText(tView_phone.getText().toString());
			eText_phone.setSelection(tView_phone.getText().toString().length());
			// 获取焦点，是光标停留在最后
			eText_phone.requestFocus();
			break;

		// 编辑收件地址
		case R.id.textView_my_address_edite_desc:

			tView_address.setVisibility(View.GONE);
			eText_address.setVisibility(View.VISIBLE);
			eText_address.setText(tView_address.getText().toString());
			eText_address.setSelection(tView_address.getText().toString().length());

			eText_address.requestFocus();
			break;

		// 编辑邮政编码
		case R.id.textView_my_address_edite_postCode:
			tView_postCode.setVisibility(View.GONE);
			eText_postCode.setVisibility(View.VISIBLE);
			eText_postCode.setText(tView_postCode.getText().toString());
			eText_postCode.setSelection(tView_postCode.getText().toString().length());

			eText_postCode.requestFocus();
			break;

		// 设置收件地址为默认地址
		case R.id.linearLayout_my_address_default:
			AlertDialog.Builder builder_default = new AlertDialog.Builder(this);
			builder_default.setMessage("您将设该地址为默认收件地址？");
			builder_default.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The same validation chain as the save button runs here. The first failing
					// check shows its toast and nothing is saved.
					name = eText_name.getEditableText().toString();
					phone = eText_phone.getEditableText().toString();
					// Rebuilt from the three spinner selections in the same space-separated format
					// that initView splits into items.
					city = province_select + " " + city_select + " " + district_select;
					address = eText_address.getEditableText().toString();
					postCode = eText_postCode.getEditableText().toString();
					if (TextUtils.isEmpty(name))
					{
						Toast.makeText(MyAddressEditActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if (TextUtils.isEmpty(phone))
					{
						Toast.makeText(MyAddressEditActivity.this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if (!NumMatches.isPhoneNum(phone))
					{
						Toast.makeText(MyAddressEditActivity.this, "请输入正确的联系电话！", Toast.LENGTH_SHORT).show();
					}
					else if (TextUtils.isEmpty(address))
					{
						Toast.makeText(MyAddressEditActivity.this, "地址不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if (TextUtils.isEmpty(postCode))
					{
						Toast.makeText(MyAddressEditActivity.this, "邮政编码不能为空！", Toast.LENGTH_SHORT).show();
					}
					else if (!NumMatches.isPostCode(postCode))
					{
						Toast.makeText(MyAddressEditActivity.this, "请输入正确格式的邮政编码！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Keeps the existing ID but passes "1" as the default flag, so the current
						// form contents are saved as the default address.
						saveUserAddress(receiverUserInfoVo.getID(), name, city, address, phone, postCode, "1");
					}
				}
			});
			builder_default.setNegativeButton("取消", null);
			AlertDialog dialog_default = builder_default.create();
			dialog_default.show();
			break;

		// 点击保存按钮，保存输入的数据
		case R.id.btn_title_menu:
			name = eText_name.getEditableText().toString();
			phone = eText_phone.getEditableText().toString();
			city = province_select + " " + city_select + " " + district_select;
			address = eText_address.getEditableText().toString();
			postCode = eText_postCode.getEditableText().toString();
			if (TextUtils.isEmpty(name))
			{
				Toast.makeText(MyAddressEditActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(phone))
			{
				Toast.makeText(MyAddressEditActivity.this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
			}
			else if (!NumMatches.isPhoneNum(phone))
			{
				Toast.makeText(MyAddressEditActivity.this, "请输入正确的联系电话！", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(address))
			{
				Toast.makeText(MyAddressEditActivity.this, "地址不能为空！", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(postCode))
			{
				Toast.makeText(MyAddressEditActivity.this, "邮政编码不能为空！", Toast.LENGTH_SHORT).show();
			}
			else if (!NumMatches.isPostCode(postCode))
			{
				Toast.makeText(MyAddressEditActivity.this, "请输入正确格式的邮政编码！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(flag!=null &&"addNew".equals(flag)){
					// A new address is submitted with ID "0" and the default flag "0".
					saveUserAddress("0",name, city, address, phone, postCode, "0");
				}else{
					// An edit keeps the stored ID and its stored default flag.
					saveUserAddress(receiverUserInfoVo.getID(), name, city, address, phone, postCode,receiverUserInfoVo.getIsDefault());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存收货人信息
	 * 
	 * @param id
	 * @param name
	 * @param city
	 * @param address
	 * @param phone
	 * @param postCode
	 */
	private void saveUserAddress(final String id, final String name, final String city, final String address,
			final String phone, final String postCode,final String isDefaultAddress)
	{
		// The dialog is shown before the thread starts, and the handler dismisses it after
		// whatever code the thread posts.
		showingDialog();
		new Thread()
		{

			@Override
			public void run()
			{
				result = userBase.submitReceiverInfo(id, name, city, address, phone, postCode,isDefaultAddress);
				Message msg = Message.obtain();
				// A null reply is reported as a network error, "0" as a save failure, and any
				// other string as success.
				if (result == null)
				{
					msg.what = REQUEST_ERROR;
				}
				else if (result.equals("0"))
				{
					msg.what = REQUEST_USERINFO_FAILED;
				}
				else
				{
					msg.what = REQUEST_USERINFO_SUCCESS;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 初始化省列表数据
	 */
	public void initSpinner_provience()
	{
		// Each call opens its own DBAddressManager and closes it again before the adapter is set.
		dbm = new DBAddressManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql;
		List<AddAddressVO> list = new ArrayList<AddAddressVO>();
		try
		{
			sql = "select * from T_Province";
			Cursor cursor = db.rawQuery(sql, null);
			// The loop adds every row except the last, because isLast stops it, and the code after
			// the loop reads that last row. With three rows, the loop adds rows 1 and 2 and the
			// tail adds row 3. With no rows, the first getString throws and the catch leaves the
			// list empty.
			cursor.moveToFirst();
			while (!cursor.isLast())
			{
				String code = cursor.getString(cursor.getColumnIndex("ProSort"));
				String name = cursor.getString(cursor.getColumnIndex("ProName"));
				AddAddressVO myListItem = new AddAddressVO();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("ProSort"));
			String name = cursor.getString(cursor.getColumnIndex("ProName"));
			AddAddressVO myListItem = new AddAddressVO();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);
			cursor.close();
		}
		catch (Exception e)
		{
		}
		dbm.closeDatabase();
		db.close();
		// 添加Spinner组件的点击事件监听器
		AddressEditAdapter myAdapter = new AddressEditAdapter(this, list);
		sp_provience.setAdapter(myAdapter);
		if (receiverUserInfoVo != null)
		{

			// There is no break, so if several rows match the trimmed name, the last of them stays
			// selected.
			for (int i = 0; i < list.size(); i++)
			{
				if (items[0].trim().equals(list.get(i).getName().trim()))
				{
					sp_provience.setSelection(i);
				}
			}
		}
		// The listener is attached after the adapter and preselection, so the cascade starts from
		// the preselected province when the spinner reports its selection.
		sp_provience.setOnItemSelectedListener(new ProvinceSelectedListener());
	}

	class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			// 获取此省的所有市区

			province_select = ((AddAddressVO) adapterView.getItemAtPosition(position)).getName();
			// The province's ProSort code becomes the ProID parameter of the T_City query.
			String pcode = ((AddAddressVO) adapterView.getItemAtPosition(position)).getPcode();
			// 初始化市区三级联动列表
			initSpinner_city(pcode);
			// 初始化地区三级联动列表
			initSpinner_desc(((AddAddressVO) sp_city.getSelectedItem()).getPcode());
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{

		}
	}

	public void initSpinner_city(String pcode)
	{
		dbm = new DBAddressManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql;
		List<AddAddressVO> list = new ArrayList<AddAddressVO>();
		try
		{
			// The province code is bound as a query argument rather than concatenated into the
			// SQL.
			sql = "select * from T_City where ProID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			// Same row pattern as the province list: the loop takes all rows but the last, the
			// tail adds the last, and no rows leaves the list empty.
			while (!cursor.isLast())
			{
				String code = cursor.getString(cursor.getColumnIndex("CitySort"));
				String name = cursor.getString(cursor.getColumnIndex("CityName"));
				AddAddressVO myListItem = new AddAddressVO();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("CitySort"));
			String name = cursor.getString(cursor.getColumnIndex("CityName"));
			AddAddressVO myListItem = new AddAddressVO();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);
			cursor.close();
		}
		catch (Exception e)
		{
		}
		dbm.closeDatabase();
		db.close();
		// 添加Spinner组件的点击事件监听器
		AddressEditAdapter myAdapter = new AddressEditAdapter(this, list);
		sp_city.setAdapter(myAdapter);
		if (receiverUserInfoVo != null)
		{

			for (int i = 0; i < list.size(); i++)
			{
				// Preselects the city whose trimmed name equals the second part of the stored
				// region.
				if (!TextUtils.isEmpty(items[1]) && items[1].trim().equals(list.get(i).getName().trim()))
				{
					sp_city.setSelection(i);
				}
			}
		}
		sp_city.setOnItemSelectedListener(new CitySelectedListener());
	}

	public void initSpinner_desc(String pcode)
	{
		dbm = new DBAddressManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql;
		List<AddAddressVO> list = new ArrayList<AddAddressVO>();
		try
		{
			// pcode is the city's CitySort code; each district row contributes its ZoneID as code
			// and ZoneName as name.
			sql = "select * from T_Zone where CityID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast())
			{
				String code = cursor.getString(cursor.getColumnIndex("ZoneID"));
				String name = cursor.getString(cursor.getColumnIndex("ZoneName"));
				AddAddressVO myListItem = new AddAddressVO();
				myListItem.setName(name);
				myListItem.setPcode(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("ZoneID"));
			String name = cursor.getString(cursor.getColumnIndex("ZoneName"));
			AddAddressVO myListItem = new AddAddressVO();
			myListItem.setName(name);
			myListItem.setPcode(code);
			list.add(myListItem);
			cursor.close();
		}
		catch (Exception e)
		{
		}
		dbm.closeDatabase();
		db.close();
		// 添加Spinner组件的点击事件监听器
		AddressEditAdapter myAdapter = new AddressEditAdapter(this, list);
		sp_desc.setAdapter(myAdapter);
		// A district is preselected only when the stored region had at least three space-separated
		// parts.
		if (receiverUserInfoVo != null && items.length > 2)
		{
			for (int i = 0; i < list.size(); i++)
			{

				if (!TextUtils.isEmpty(items[2]) && items[2].trim().equals(list.get(i).getName().trim()))
				{
					sp_desc.setSelection(i);
				}

			}
		}
		sp_desc.setOnItemSelectedListener(new DistrictSelectedListener());
	}

	class CitySelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			// 获取此市的所有区域
			city_select = ((AddAddressVO) adapterView.getItemAtPosition(position)).getName();
			// The city's code drives the district reload, and city_select is what the save joins.
			String pcode = ((AddAddressVO) adapterView.getItemAtPosition(position)).getPcode();
			initSpinner_desc(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{

		}
	}

	/**
	 * 地区下拉列表
	 * 
	 * 
	 */
	class DistrictSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			district_select = ((AddAddressVO) adapterView.getItemAtPosition(position)).getName();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{
			// An empty string is kept when the district spinner has nothing selected, for example
			// when its list is empty.
			district_select = "";
		}
	}

	/**
	 * The delete thread posts 3 and 4 directly.
	 * Every message ends by dismissing the loading dialog, including unknown codes.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case REQUEST_USERINFO_SUCCESS:// 保存成功
				Intent intent = new Intent();
				intent.putExtra("save", "save");
				// The "save" extra tells the caller that the result came from a save rather than a
				// delete.
				setResult(RESULT_OK, intent);
				finish();
				break;

			case REQUEST_ERROR:// 网络异常
				Toast.makeText(MyAddressEditActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				break;

			case REQUEST_USERINFO_FAILED:// 保存失败
				Toast.makeText(MyAddressEditActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				break;

			case 3:// 删除失败
				Toast.makeText(MyAddressEditActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				break;

			case 4:// 删除成功
				// Clears the selections; city_select ends as "" because the later assignment
				// replaces the space.
				province_select = " ";
				city_select = " ";
				district_select = " ";
				city_select = "";
				Intent intent2 = new Intent();
				// Returns the caller's position under the key "positon" together with a "delete"
				// marker.
				intent2.putExtra("positon", position);
				intent2.putExtra("delete", "delete");
				setResult(RESULT_OK, intent2);
				finish();
				break;

			default:
				break;
			}
			cancelLoadingDialog();
		}
	};

	/**
	 * 显示加载等待窗
	 */
	public void showingDialog()
	{
		// The dialog is created on the first call and shown again on each later one.
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setMessage("请稍后……");
			// Cancelable, so the back key can dismiss the dialog, but the worker thread keeps
			// running and the handler still acts on its result.
			pd.setCancelable(true);
		}
		pd.show();

	}

	/**
	 * 结束加载等待窗口
	 */
	public void cancelLoadingDialog()
	{
		// The null check covers a delete result arriving before any save has created the dialog.
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}
}
