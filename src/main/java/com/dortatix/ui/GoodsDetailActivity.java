/*
 * Shows one product's detail screen in three tabs: a description with text and a web page, an info
 * tab with an image gallery, name, price, ID, quantity stepper and buy, follow and add-to-cart
 * actions, and a comments list. Each tab's content is built the first time the TabHost asks for
 * it, and building it starts a background thread that calls the network helpers. The threads post
 * results to the handler under what-codes 1 (description), 2 (product info), 3 (follow result) and
 * 4 (comments), or OUTTIME on failure, and the handler updates the views on the main thread. The
 * product comes from the "product" intent extra and must be present before any tab is built.
 * productUrl is shared: message 2 sets it, and message 1 and the description label's click read
 * it.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.CommentVO;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.network.Product;
import com.dortatix.network.UserBase;
import com.dortatix.ui.adapter.GalleryAdapter;
import com.dortatix.ui.adapter.GoodsCommentsAdapter;
import com.dortatix.ui.view.MessageDialog;
import com.dortatix.ui.view.MyGallery;
import com.dortatix.util.Network;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends Activity implements View.OnClickListener,
		TabHost.TabContentFactory, TabHost.OnTabChangeListener {
	/**
	 * Tab tags, also used as the tab indicator labels; onTabChanged and createTabContent compare
	 * against them.
	 */
	private final String TAB_DECS = "desc";
	private final String TAB_INFO = "info";
	private final String TAB_COMMENT = "comment";
	/**
	 * Tab shown before the latest change, so onTabChanged knows where the index bar slides from;
	 * it starts at the description tab because the first tab added becomes current.
	 */
	private String currTab = TAB_DECS;
	private TabHost th;
	private TextView tv_desc, tv_order_paying, tv_order_cancel,
			tv_order_commited;
	protected TextView tv_name, tv_price, tv_num;
	private ImageView iv_tabline, iv_tabIndex;
	/**
	 * X offsets of the index bar under the info and comments labels; animationConturl recomputes
	 * them on every tab change.
	 */
	private int one, two;
	private WebView wv_desc;

	GoodsCommentsAdapter adapter;
	ListView listView_comments;
	TextView textView_noComment;
	ProductVo productVo;
	private EditText et_count;
	private int productCount;
	private MessageDialog mMessageDialog;
	/**
	 * Full image URLs built by message 2; entries are appended and never cleared.
	 */
	List<String> imageUrls = new ArrayList<String>();
	String[] imageNames;
	String imageUrl;

	MyGallery gallery;
	DisplayMetrics dm;

	/**
	 * Screen size stored in onCreate and passed to the GalleryAdapter.
	 */
	static int screenWidth, screenHeight;
	/**
	 * What-code every fetch thread sends when its call returns nothing usable.
	 */
	protected static final int OUTTIME = -1;

	/**
	 * Created on the main thread, so messages from the fetch threads are handled there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OUTTIME:
				Toast.makeText(GoodsDetailActivity.this, "网络原因，数据获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String message = (String) msg.obj;
				// A description of "0" counts as a failed fetch.
				if ("0".equals(message)) {
					Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG)
							.show();
				} else {
					tv_desc.setText(message);
					// productUrl is still "" if message 2 has not arrived yet, and loadWebView
					// then loads its fallback page.
					loadWebView(wv_desc, productUrl);
				}
				break;
			case 2:
				// getProductInfo only sends this message for a non-empty list, so index 0 exists.
				List<ProductVo> list = (List<ProductVo>) msg.obj;
				ProductVo pVo = list.get(0);
				productUrl = pVo.getUrl();
				imageUrl = pVo.getImageURL();
				// Image names are comma-separated and each is appended to the base URL: base "x/"
				// with "a.jpg,b.jpg" gives "x/a.jpg" and "x/b.jpg".
				imageNames = pVo.getImageName().split(",");
				for (int i = 0; i < imageNames.length; i++) {
					imageUrls.add(imageUrl + imageNames[i]);
				}
				tv_name.setText(pVo.getName());
				tv_price.setText(pVo.getPrice());
				tv_num.setText(pVo.getProductID());

				final GalleryAdapter galleryAdapter = new GalleryAdapter(
						GoodsDetailActivity.this, imageUrls, screenWidth, screenHeight);
				gallery.setAdapter(galleryAdapter);
				gallery.setGravity(Gravity.CENTER_HORIZONTAL);

				// Starts at imgs.length × 100, for example 300 for three images: a multiple of the
				// image count, far from position 0.
				gallery.setSelection(galleryAdapter.imgs.length * 100);
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						galleryAdapter.setSelectItem(position);

					}
				});

				break;
			case 3:
				// The reply has the form "code|text", and "[|]" splits on a literal pipe. Every
				// branch toasts the text part, so "1|ok" shows "ok".
				String[] result = ((String) msg.obj).split("[|]");
				if ("0".equals(result[0])) {
					Toast.makeText(GoodsDetailActivity.this, "" + result[1], Toast.LENGTH_LONG)
							.show();
				} else if ("1".equals(result[0])) {
					Toast.makeText(GoodsDetailActivity.this, "" + result[1], Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(GoodsDetailActivity.this, "" + result[1], Toast.LENGTH_LONG)
							.show();
				}
				break;

			case 4:
				List<CommentVO> comments = (List<CommentVO>) msg.obj;
				// An empty list shows the no-comment label instead of the list.
				if (comments.size() < 1) {
					textView_noComment.setVisibility(View.VISIBLE);
				} else {
					textView_noComment.setVisibility(View.INVISIBLE);
				}

				adapter = new GoodsCommentsAdapter(GoodsDetailActivity.this,
						comments);
				listView_comments.setAdapter(adapter);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addTemporaryActivity(this);
		setContentView(R.layout.goods_detail_layout);
		titleManage();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Without a "product" extra the activity finishes before any tab is built; otherwise the
		// quantity starts at 1.
		productVo = (ProductVo) getIntent().getParcelableExtra("product");
		if (productVo == null) {
			finish();
			return;
		}else{
			productVo.setCount("1");
		}
		initTab();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@SuppressWarnings("deprecation")
	private void initTab() {

		// All three tabs use this activity as their content factory. The listener is attached
		// after the tabs are added, so only later tab switches reach onTabChanged.
		th = (TabHost) this.findViewById(android.R.id.tabhost);
		th.setup();
		th.addTab(th.newTabSpec(TAB_DECS).setIndicator(TAB_DECS)
				.setContent(this));
		th.addTab(th.newTabSpec(TAB_INFO).setIndicator(TAB_INFO)
				.setContent(this));
		th.addTab(th.newTabSpec(TAB_COMMENT).setIndicator(TAB_COMMENT)
				.setContent(this));
		th.setOnTabChangedListener(this);

		iv_tabline = (ImageView) findViewById(R.id.imageView_order_tabLine);
		iv_tabIndex = (ImageView) findViewById(R.id.imageView_order_tabIndex);
		tv_order_commited = (TextView) findViewById(R.id.textView_order_commited);
		tv_order_paying = (TextView) findViewById(R.id.textView_order_paying);
		tv_order_cancel = (TextView) findViewById(R.id.textView_order_cancel);

		// The three labels map to the description, info and comments tabs, in that order.
		tv_order_commited.setSelected(true);
		tv_order_paying.setOnClickListener(this);
		tv_order_commited.setOnClickListener(this);
		tv_order_cancel.setOnClickListener(this);

		// Switching to the info tab runs onTabChanged, which slides the index bar from the
		// description position and selects the matching label.
		th.setCurrentTabByTag(TAB_INFO);
	}

	/**
	 * The flags map to the description, info and comments labels respectively.
	 */
	public void setTextViewSelected(boolean com, boolean pay, boolean cing) {
		tv_order_commited.setSelected(com);
		tv_order_paying.setSelected(pay);
		tv_order_cancel.setSelected(cing);
	}

	private void titleManage() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();

			}
		});
		TextView title = (TextView) findViewById(R.id.tv_title_content);
		title.setText("商品详情");
		Button btn_set = (Button) findViewById(R.id.btn_title_menu);
		btn_set.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called by TabHost when a tab's content is first needed; each branch inflates its layout and
	 * starts that tab's fetch. An unknown tag returns null.
	 */
	public View createTabContent(String tag) {
		View view = null;
		if (tag.equals(TAB_DECS)) {

			view = LayoutInflater.from(this).inflate(
					R.layout.goods_detail_desc_layout, null);
			tv_desc = (TextView) view.findViewById(R.id.textView_goods_desc);
			wv_desc = (WebView) view.findViewById(R.id.webView_product_desc);
			getProductDesc(productVo.getProductID());
		} else if (tag.equals(TAB_INFO)) {
			view = LayoutInflater.from(this).inflate(
					R.layout.goods_detail_info_layout, null);
			initInfoView(view);
		} else if (tag.equals(TAB_COMMENT)) {
			view = LayoutInflater.from(this).inflate(
					R.layout.goods_detail_comment_layout, null);
			initCommentView(view);
		}
		return view;
	}

	private void initCommentView(View view) {
		textView_noComment = (TextView) view
				.findViewById(R.id.textView_goods_nocomment);
		listView_comments = (ListView) view
				.findViewById(R.id.listView_goodsdetail_comment);
		// The comment list is fetched off the main thread. A null list becomes OUTTIME; otherwise
		// it is sent as message 4.
		new Thread() {
			public void run() {
				List<CommentVO> list = new Product(GoodsDetailActivity.this)
						.GetCommentList(productVo.getProductID(), "10", "1");
				if (list == null) {
					handler.sendEmptyMessage(OUTTIME);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Scales to exactly w × h, even if that distorts the image: a 200×100 bitmap zoomed to 100×100
	 * uses factors 0.5 and 1.0, with filtering on.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, double w, double h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = (float) w / width;
		float scaleHeight = (float) h / height;
		matrix.postScale(scaleWidht, scaleHeight);// 缩放比例
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	/** The count typed in the field, or 0 while it holds no number. */
	private int fieldCount() {
		try {
			return Integer.parseInt(et_count.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Binds the info tab's views and stepper buttons, routes the action buttons to onClick, then
	 * fetches the product info.
	 */
	private void initInfoView(View view) {
		gallery = (MyGallery) view.findViewById(R.id.gallery_product_list);
		tv_name = (TextView) view.findViewById(R.id.textView_my_attention_title);
		tv_price = (TextView) view.findViewById(R.id.textView_my_attention_price);
		tv_num = (TextView) view.findViewById(R.id.textView_my_attention_num);
		et_count = (EditText) view.findViewById(R.id.editText_goods_count);
		ImageButton btn_add = (ImageButton) view
				.findViewById(R.id.imageButton_goods_add);
		ImageButton btn_cut = (ImageButton) view
				.findViewById(R.id.imageButton_goods_cut);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the field rather than productCount, so a typed value is honoured; an empty
				// field gives 0 + 1 = 1.
				productCount = fieldCount() + 1;
				et_count.setText(String.valueOf(productCount));
				productVo.setCount(String.valueOf(productCount));

			}
		});
		btn_cut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count never drops below 1: going down from 1 resets the field to 1.
				productCount = fieldCount() - 1;
				// A field holding 3 gives 2; a field holding 1 gives 0, and an empty field gives
				// -1, and both fall to the reset branch.
				if (productCount > 0) {
					et_count.setText(String.valueOf(productCount));
					productVo.setCount(String.valueOf(productCount));
				} else {
					et_count.setText("1");
					productCount = 1;
					productVo.setCount(String.valueOf(productCount));
				}
			}
		});
		ImageButton btn_attention = (ImageButton) view
				.findViewById(R.id.imageButton_goodsdetail_attention);
		btn_attention.setOnClickListener(this);
		Button btn_buy = (Button) view.findViewById(R.id.button_buy_now);
		btn_buy.setOnClickListener(this);
		LinearLayout linear = (LinearLayout) view
				.findViewById(R.id.linearLayout_goodsdetail_add_cart);
		linear.setOnClickListener(this);
		// productVo is non-null here because onCreate finishes without a product.
		if (productVo != null)
			getProductInfo(productVo.getProductID());
	}

	/**
	 * Handles the info tab's follow, buy and add-to-cart actions and the three tab labels.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_goodsdetail_attention:
			setAttention(productVo.getProductID());
			break;
		case R.id.button_buy_now:
			// 如果当前没有登录
			if (!(new UserInfoSPUtil(this).getLogin())) {
				Toast.makeText(GoodsDetailActivity.this, "请您先登录后再购买商品！",
						Toast.LENGTH_SHORT).show();
			} else {
				List<ProductVo> productList = new ArrayList<ProductVo>();
				// The field text is copied into the count unparsed, before the single product is
				// wrapped in a list under "product_list".
				productVo.setCount(et_count.getText().toString());
				productList.add(productVo);
				Intent i = new Intent(this, MyOrderCommitActivity.class);
				i.putParcelableArrayListExtra("product_list",
						(ArrayList<? extends Parcelable>) productList);
				startActivity(i);
				// The detail screen closes once the order screen is started.
				finish();
			}
			break;
		case R.id.linearLayout_goodsdetail_add_cart:
			
			// The product with its current count is written locally through updateProductById,
			// then the confirmation dialog opens.
			ProductDBUtil p = new ProductDBUtil(this);
			productVo.setCount(et_count.getText().toString());
			p.updateProductById(productVo);
			showSuccessDialog();
			break;
		case R.id.textView_order_commited:
			// Shows the description tab and reloads productUrl in its WebView.
			th.setCurrentTabByTag(TAB_DECS);
			// 尝试加载网页
			wv_desc.loadUrl(productUrl);
			break;
		case R.id.textView_order_paying:
			th.setCurrentTabByTag(TAB_INFO);
			break;
		case R.id.textView_order_cancel:
			th.setCurrentTabByTag(TAB_COMMENT);
			break;
		}
	}

	/**
	 * The dialog and its button listeners are built once and reused. Its OK button opens
	 * MainActivity with "currentTab" set to "cart", and CLEAR_TOP brings an existing instance
	 * forward instead of stacking a new one.
	 */
	public void showSuccessDialog() {
		if (mMessageDialog == null) {
			mMessageDialog = new MessageDialog(this);
			mMessageDialog.setMessage("商品已成功加入到购物车！");
			mMessageDialog.setOkButtonInfo("去购物车");
			mMessageDialog.getOkButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GoodsDetailActivity.this,
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("currentTab", "cart");
							startActivity(intent);
						}
					});
			mMessageDialog.getCancelButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMessageDialog.dismiss();
						}
					});
		}
		// The cancel label is set again on every show.
		mMessageDialog.setCancelButtonInfo("继续购物");
		mMessageDialog.show();
	}

	/**
	 * Slides the index bar from the previous tab's x position to the new one: 0, one or two for
	 * the description, info and comments tabs. With a 720 px display and a 240 px tab line, one is
	 * 360 and two is 720, so going from info to comments animates 360 → 720.
	 */
	public void onTabChanged(String tabId) {
		animationConturl();
		TranslateAnimation ta = null;
		if (tabId.equals(TAB_DECS)) {
			setTextViewSelected(true, false, false);
			if (currTab.equals(TAB_INFO)) {
				ta = new TranslateAnimation(one, 0, 0, 0);
			} else if (currTab.equals(TAB_COMMENT)) {
				ta = new TranslateAnimation(two, 0, 0, 0);
			}
		} else if (tabId.equals(TAB_INFO)) {
			setTextViewSelected(false, true, false);
			if (currTab.equals(TAB_DECS)) {
				ta = new TranslateAnimation(0, one, 0, 0);
			} else if (currTab.equals(TAB_COMMENT)) {
				ta = new TranslateAnimation(two, one, 0, 0);
			}
		} else if (tabId.equals(TAB_COMMENT)) {
			setTextViewSelected(false, false, true);
			if (currTab.equals(TAB_DECS)) {
				ta = new TranslateAnimation(0, two, 0, 0);
			} else if (currTab.equals(TAB_INFO)) {
				ta = new TranslateAnimation(one, two, 0, 0);
			}
		}

		// Updated before animating so the next change starts from this tab.
		currTab = tabId;
		// Fill-after keeps the bar at its end position once the 100 ms slide finishes.
		ta.setFillAfter(true);
		ta.setDuration(100);
		iv_tabIndex.startAnimation(ta);
	}

	/**
	 * 动画条的动画
	 */
	@SuppressWarnings("deprecation")
	private void animationConturl() {
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();

		// The offset is a third of the display width plus half the tab line's width, and the
		// comments offset doubles it.
		one = displayWidth / 3 + iv_tabline.getWidth() / 2;
		two = one * 2;

	}

	private void getProductDesc(final String productID) {
		new Thread() {
			public void run() {
				// Posts the description as message 1; the handler then loads whatever productUrl
				// holds at that moment.
				String desc = new Product(GoodsDetailActivity.this)
						.getProductDesc(productID);
				// A null description becomes OUTTIME; anything else goes to message 1, including
				// the "0" failure marker.
				if (desc == null) {
					handler.sendEmptyMessage(OUTTIME);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = desc;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Login and network are checked on the main thread before any request starts. A null or empty
	 * reply becomes OUTTIME; otherwise the "code|text" reply goes to message 3.
	 */
	private void setAttention(final String productID) {
		if (!(new UserInfoSPUtil(this).getLogin())) {
			Toast.makeText(this, "您还没有登录，请登录后收藏", Toast.LENGTH_LONG).show();
			return;
		}
		if (!Network.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络存在异常，请查询网络状态！", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread() {
			public void run() {
				String result = new UserBase(GoodsDetailActivity.this)
						.setAttention(productID);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(OUTTIME);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * A null or empty list becomes OUTTIME, so message 2 always carries at least one product.
	 */
	private void getProductInfo(final String productID) {

		new Thread() {
			public void run() {
				List<ProductVo> result = new Product(GoodsDetailActivity.this)
						.getProductInfo(productID);
				if (result != null && result.size() != 0) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(OUTTIME);
				}
			};
		}.start();
	}

	/**
	 * Empty until message 2 sets it from the fetched product.
	 */
	private String productUrl = "";

	/**
	 * Sets JavaScript, single-column layout, zoom support, 25% initial scale and a wide viewport,
	 * then loads the URL. A null or empty URL loads a fixed fallback page instead.
	 */
	public void loadWebView(WebView webView, String urlString) {
		MyWebViewClient wvc = new MyWebViewClient();
		webView.setWebViewClient(wvc);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置出现缩放工具
		webView.getSettings().setSupportZoom(true);
		// 初始缩放比例
		webView.setInitialScale(25);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		if (urlString != null && !TextUtils.isEmpty(urlString)) {
			Log.i("test", "URL is " + urlString);
			webView.loadUrl(urlString);
		} else {
			webView.loadUrl("http://www.baidu.com");
		}

	}

	/**
	 * Keeps link navigation inside the same WebView: it loads the clicked URL itself and returns
	 * true.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Errors get only the default WebViewClient handling.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	}
}
