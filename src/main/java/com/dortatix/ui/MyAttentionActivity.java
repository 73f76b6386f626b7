package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.MyAttentionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注: the followed products. The title button switches the rows' delete icons on and off.
 */
public class MyAttentionActivity extends Activity
{
	protected static final int OUTTIME = -1;
	private static final int LIST_LOADED = 1;
	private static final int DELETE_SUCCESS = 2;
	private static final int DELETE_FAILED = 3;

	private static MyAttentionActivity instance;

	List<ProductVo> list = new ArrayList<ProductVo>();
	MyAttentionAdapter adapter;
	ProgressDialog pd;
	/** Whether the rows show their delete icon. */
	private boolean isEdit = false;

	/**
	 * Created on the main thread; the worker threads only post results, and the list is changed
	 * only here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case OUTTIME:
				Toast.makeText(MyAttentionActivity.this, "网络原因，数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case LIST_LOADED:
				List<ProductVo> newList = (List<ProductVo>) msg.obj;
				list.clear();
				list.addAll(newList);
				setRubbishVisible();
				adapter.notifyDataSetChanged();
				if (list.size() == 0)
				{
					Toast.makeText(MyAttentionActivity.this, "您还没有关注任何商品！", Toast.LENGTH_SHORT).show();
				}
				break;
			case DELETE_SUCCESS:
				list.remove(msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case DELETE_FAILED:
				Toast.makeText(MyAttentionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention_layout);
		// getInstance returns the most recently created instance, or null before any onCreate.
		instance = this;
		titleManager();

		ListView lv = (ListView) findViewById(R.id.listView_my_attention);
		adapter = new MyAttentionAdapter(this, list);
		lv.setAdapter(adapter);

		getMyAttentionList();
	}

	private void titleManager()
	{
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.my_collect));

		final Button btn_edit = (Button) findViewById(R.id.btn_title_menu);
		btn_edit.setVisibility(View.VISIBLE);
		btn_edit.setText("编辑");
		btn_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isEdit = !isEdit;
				btn_edit.setText(isEdit ? "完成" : "编辑");
				setRubbishVisible();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Marks every product to show (1) or hide (0) its delete icon, as the edit state says.
	 */
	private void setRubbishVisible()
	{
		for (ProductVo vo : list)
		{
			vo.setRubbishVisible(isEdit ? 1 : 0);
		}
	}

	/**
	 * 获取关注列表: attention id "0" and page size "0" ask for the whole list from the start.
	 */
	private void getMyAttentionList()
	{
		showProgressDialog();
		new Thread()
		{
			@Override
			public void run()
			{
				List<ProductVo> result = new UserBase(MyAttentionActivity.this).getMyAttentionList("0", "0");
				if (result == null)
				{
					handler.sendEmptyMessage(OUTTIME);
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(LIST_LOADED, result));
				}
			}
		}.start();
	}

	/**
	 * 取消关注: asks the server to delete the attention, then removes the row. An answer of "1"
	 * (or "1|text") is success; anything else, or no answer, is a failure.
	 */
	public void cancelAttention(final ProductVo productVo)
	{
		showProgressDialog();
		new Thread()
		{
			@Override
			public void run()
			{
				String result = new UserBase(MyAttentionActivity.this).deleteAttention(productVo.getAttention());
				boolean success = result != null && "1".equals(result.split("[|]")[0].trim());
				handler.sendMessage(handler.obtainMessage(success ? DELETE_SUCCESS : DELETE_FAILED, productVo));
			}
		}.start();
	}

	public void showProgressDialog()
	{
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setMessage("请稍后……");
			pd.setCancelable(true);
		}
		pd.show();
	}

	public static MyAttentionActivity getInstance()
	{
		return instance;
	}
}
