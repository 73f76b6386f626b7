/*
 * Lets the user rate one product and write a comment on it, posts that on a worker thread, and
 * reports the outcome through a main-thread Handler. onCreate reads the product and finds the
 * views before titleManager wires the submit button, so commit can rely on all of them. commit
 * checks the text, shows the progress dialog and starts the thread. The handler always dismisses
 * the dialog first, then shows a toast, and closes the screen only when the answer means success.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.network.Product;

/**
 * Comments on one product of an order (extra "productVo"): a rating and a text, sent from the
 * title button.
 */
public class MyCommentActivity extends Activity
{
	/**
	 * Sent when SaveComment answers null or empty; any other message carries the answer string in
	 * obj.
	 */
	protected static final int OUTTIME = -1;

	private ProductVo productVo;
	private EditText et_content;
	private RatingBar ratingBar;
	private ProgressDialog pd;

	/**
	 * The answer "1" is success and closes the screen; any other answer is a failure.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
			if (msg.what == OUTTIME)
			{
				Toast.makeText(MyCommentActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
				return;
			}
			// obj cannot be null here because an empty answer goes out as OUTTIME, and trim lets
			// an answer such as "1\n" count as success.
			boolean success = "1".equals(((String) msg.obj).trim());
			Toast.makeText(MyCommentActivity.this, success ? "评论成功" : "评论失败", Toast.LENGTH_SHORT).show();
			if (success)
			{
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_layout);
		// Read once here and used later by the worker for the product's ID and name.
		productVo = (ProductVo) getIntent().getParcelableExtra("productVo");
		et_content = (EditText) findViewById(R.id.editText_order_detail_comment);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_my_comment);
		titleManager();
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
		tv_title.setText("商品评论");

		Button btn_commit = (Button) findViewById(R.id.btn_title_menu);
		btn_commit.setVisibility(View.VISIBLE);
		btn_commit.setText("提交");
		btn_commit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				commit();
			}
		});
	}

	/**
	 * 提交评论: empty content only shows a toast. The product name is the comment's title.
	 */
	private void commit()
	{
		final String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			Toast.makeText(this, getResources().getString(R.string.testContent), Toast.LENGTH_SHORT).show();
			return;
		}
		// The cast drops any fraction, so a rating of 3.5 stars is sent as "3".
		final String rating = String.valueOf((int) ratingBar.getRating());
		showProgressDialog();
		new Thread()
		{
			@Override
			public void run()
			{
				// A missing local address goes to the service as an empty string, not null.
				String ip = MyOrderCommitActivity.getLocalIpAddress();
				String result = new Product(MyCommentActivity.this).SaveComment(productVo.getProductID(),
						ip == null ? "" : ip, productVo.getProductName(), content, rating);
				if (TextUtils.isEmpty(result))
				{
					handler.sendEmptyMessage(OUTTIME);
				}
				else
				{
					// The handler treats every message other than OUTTIME as an answer, so this
					// what value only has to differ from -1.
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}
		}.start();
	}

	public void showProgressDialog()
	{
		// Not cancelable: the user waits for the answer, which dismisses it.
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
		}
		pd.show();
	}
}
