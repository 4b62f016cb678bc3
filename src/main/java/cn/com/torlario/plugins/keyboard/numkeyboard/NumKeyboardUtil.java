/*
 * Builds and drives a popup numeric keypad that records typed digits in a private string while
 * showing only asterisks in the attached EditText. The constructor measures the screen, draws
 * twelve buttons into a PopupWindow and hooks focus and touch on the EditText to open it.
 * showNumKeyboard gives the buttons their digits and listeners. Digit and backspace clicks keep
 * the plain and masked strings in step, and openKeyBoard resets both. Callers read the entry
 * through getOutput0, getOutput1 or getOutput2; keySpc must be set beforehand for the keyed ones.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 数字键盘类
 */
public class NumKeyboardUtil {
	private Activity ctx;
	public EditText edittext;
	private MyKeyBoardConfig config;
	private View keyboardView;
	private PopupWindow popupWindow;
	private int width;
	private int height;
	private View keyboardViewNum;
	/**
	 * Digits in button order. When config asks for a random layout this array is replaced by a
	 * shuffled copy, and click listeners read it by index at click time.
	 */
	private int Num[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };

	/**
	 * Slots 0-8 and 10 hold digits, slot 9 is a blank key with no listener and slot 11 is
	 * backspace.
	 */
	private Button[] btnNumId = new Button[12];

	private OnInputListener inputListener;
	/**
	 * hidepsw and realpsw grow and shrink together in every shown path, so their lengths match and
	 * backspace can cut one character from each.
	 */
	private String hidepsw = "";// 星号
	private String realpsw = "";// 明文密码
	/**
	 * Key for 3DES and PGX; it stays null until setKeyspc is called.
	 */
	private String keySpc;// 动态获取加密因子

	public NumKeyboardUtil() {
		super();
	}

	/**
	 * 数字键盘参数
	 * 
	 * @param context
	 * @param edittext
	 * @param cnf
	 */
	public NumKeyboardUtil(Activity context, EditText edittext,
			MyKeyBoardConfig cnf) {
		super();
		this.ctx = context;
		this.edittext = edittext;
		this.config = cnf;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// All key and title sizes are computed from these values once, here at construction.
		height = dm.heightPixels;
		width = dm.widthPixels;

		// The view must exist before the PopupWindow, which shows it full width and as tall as its
		// content.
		this.keyboardView = initPopupWindow();
		this.popupWindow = new PopupWindow(keyboardView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		edittext.setInputType(InputType.TYPE_NULL);
		// Either focus or touch opens the popup. onTouch returns false, so the EditText still
		// handles the touch as usual.
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					openKeyBoard();
				}
			}
		});
		// 第一次单击事件
		edittext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				openKeyBoard();
				return false;
			}
		});

	}

	/**
	 * 数字键盘
	 */
	public void showNumKeyboard() {
		// Shuffle first so that the labels set below match the digits appended on click.
		if (config.isRandom()) {
			Num = randomNum(Num);
		}
		// n tracks the Num index. For i 0..8, n runs 0..8; at i 9 it is set back to 8, so the
		// blank key uses no digit; i 10 then takes Num[9]; at i 11 n is only reduced. With the
		// default order the keys read 1-9, blank, 0, backspace.
		int n = -1;
		for (int i = 0; i < btnNumId.length; i++) {
			n++;
			if (i == 9) {
				n = i - 1;
				btnNumId[i].setText("");
			} else if (i == 10) {
				btnNumId[i].setText("" + Num[n]);
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(n));
			} else if (i == 11) {
				n = n - 1;
				btnNumId[i].setText("←");
				btnNumId[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Does nothing on an empty entry. Otherwise it drops the last
							// character of the plain, masked and shown text, and the setText fires
							// any text watcher on the EditText.
							if (!hidepsw.equals("")) {
								hidepsw = hidepsw.substring(0,
										hidepsw.length() - 1);
								realpsw = realpsw.substring(0,
										realpsw.length() - 1);
								edittext.setText(edittext.getText().toString()
										.substring(
												0,
												edittext.getText().toString()
														.length() - 1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				btnNumId[i].setText("" + Num[n]);
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(n));
			}
		}

	}

	private View initPopupWindow() {
		this.keyboardViewNum = drawNumKeyboard();
		RelativeLayout rl = new RelativeLayout(ctx);
		rl.addView(keyboardViewNum);
		return rl;
	}

	private View drawNumKeyboard() {
		// 键盘大容器
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));
		// 键盘title
		RelativeLayout ll0 = new RelativeLayout(ctx);
		// Sizes scale from a 720x1280 reference: on a 1080x1920 screen the title row is
		// 1920*72/1280 = 108 px high.
		RelativeLayout.LayoutParams ll_title_param = new RelativeLayout.LayoutParams(
				width * 720 / 720, height * 72 / 1280);
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams ll_back_param = new RelativeLayout.LayoutParams(
				width * 94 / 720, height * 72 / 1280);
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);
		RelativeLayout.LayoutParams ll_line_param = new RelativeLayout.LayoutParams(
				width * 1 / 720, height * 72 / 1280);
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);

		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);
		// 键盘第一行
		LinearLayout.LayoutParams ll_outside_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		// Each key starts at width*240/720 (360 px on a 1080-wide screen) by height*115/1280 (172
		// px at 1920 high, after integer division). Weight 1 lets the three keys share the row
		// width, and margins are raw pixels.
		LinearLayout.LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll1_param.weight = 1;
		ll_ll1_param.leftMargin = 5;
		ll_ll1_param.rightMargin = 5;
		ll_ll1_param.bottomMargin = 10;
		ll_ll1_param.topMargin = 10;
		LinearLayout.LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll11_param.weight = 1;
		ll_ll11_param.leftMargin = 5;
		ll_ll11_param.rightMargin = 5;
		ll_ll11_param.bottomMargin = 10;
		ll_ll11_param.topMargin = 10;
		for (int i = 0; i < 3; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 0) {
				ll1.addView(keyboard_btn, ll_ll1_param);
			} else {
				ll1.addView(keyboard_btn, ll_ll11_param);
			}
			btnNumId[i] = keyboard_btn;
		}
		// 键盘第二行
		LinearLayout ll2 = new LinearLayout(ctx);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll2_param.weight = 1;
		ll_ll2_param.topMargin = 10;
		ll_ll2_param.leftMargin = 5;
		ll_ll2_param.bottomMargin = 10;
		ll_ll2_param.rightMargin = 5;
		LinearLayout.LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll22_param.weight = 1;
		ll_ll22_param.topMargin = 10;
		ll_ll22_param.leftMargin = 5;
		ll_ll22_param.bottomMargin = 10;
		ll_ll22_param.rightMargin = 5;
		for (int i = 3; i < 6; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 3) {
				ll2.addView(keyboard_btn, ll_ll2_param);
			} else {
				ll2.addView(keyboard_btn, ll_ll22_param);
			}
			btnNumId[i] = keyboard_btn;
		}
		// 键盘第三行
		LinearLayout ll3 = new LinearLayout(ctx);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll3_param.weight = 1;
		ll_ll3_param.topMargin = 10;
		ll_ll3_param.leftMargin = 5;
		ll_ll3_param.bottomMargin = 10;
		ll_ll3_param.rightMargin = 5;
		LinearLayout.LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll33_param.weight = 1;
		ll_ll33_param.topMargin = 10;
		ll_ll33_param.leftMargin = 5;
		ll_ll33_param.bottomMargin = 10;
		ll_ll33_param.rightMargin = 5;
		for (int i = 6; i < 9; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 6) {
				ll3.addView(keyboard_btn, ll_ll3_param);
			} else {
				ll3.addView(keyboard_btn, ll_ll33_param);
			}
			btnNumId[i] = keyboard_btn;
		}
		// 键盘第四行
		LinearLayout ll4 = new LinearLayout(ctx);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll4_param.weight = 1;
		ll_ll4_param.topMargin = 10;
		ll_ll4_param.bottomMargin = 10;
		ll_ll4_param.rightMargin = 5;
		ll_ll4_param.leftMargin = 5;
		LinearLayout.LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(
				width * 240 / 720, height * 115 / 1280);
		ll_ll44_param.weight = 1;
		ll_ll44_param.topMargin = 10;
		ll_ll44_param.leftMargin = 5;
		ll_ll44_param.bottomMargin = 10;
		ll_ll44_param.rightMargin = 5;
		for (int i = 9; i < 12; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			// The blank key and backspace use the second drawable; the middle key of the last row
			// is the tenth digit.
			if (i == 9) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 10) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_num_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 11) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			}
			btnNumId[i] = keyboard_btn;
		}
		ll_outside.addView(ll0, ll_outside_param);
		ll_outside.addView(ll1, ll_outside_param);
		ll_outside.addView(ll2, ll_outside_param);
		ll_outside.addView(ll3, ll_outside_param);
		ll_outside.addView(ll4, ll_outside_param);
		// Called last, so all twelve btnNumId slots are filled before labels and listeners are
		// set.
		showNumKeyboard();
		return ll_outside;

	}

	public void openKeyBoard() {
		// Every open starts a fresh entry by clearing plain, masked and shown text. The setText
		// also fires any text watcher already on the EditText.
		realpsw = "";
		hidepsw = "";
		edittext.setText("");
		// The background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it. update applies the flags that were set after showAtLocation.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(ctx.getWindow().getDecorView().getRootView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Returning false passes each touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.update();

	}

	/**
	 * 关闭键盘
	 */
	public void closeKeyBoard() {
		// Dismissing leaves realpsw intact, so the output getters return the last entry until the
		// next open.
		popupWindow.dismiss();
	}

	/**
	 * 键盘数字监听器
	 */
	class OnNumBtnClickListener implements View.OnClickListener {
		/**
		 * An index into Num, not the digit itself, so the digit is looked up at click time.
		 */
		private int id;

		public OnNumBtnClickListener(int i) {
			id = i;
		}

		@Override
		public void onClick(View arg0) {
			// The digit goes only into realpsw. The EditText receives asterisks, so its text never
			// holds the digits.
			realpsw += Num[id];
			hidepsw += "*";
			edittext.setText(hidepsw);
		}
	}

	/**
	 * 随机生成数字键盘
	 * 
	 * @param num
	 * @return
	 */
	public int[] randomNum(int num[]) {
		// Draws without replacement: each step picks a random index among the listlen items left
		// and removes it, so the result is a permutation of the input. For ten digits the picks
		// run from nextInt(10) down to nextInt(1). The input array is left unchanged, and an empty
		// input gives an empty array.
		int i, n, listlen;
		List<Integer> list = new ArrayList<Integer>();
		int len = num.length;
		int[] temp = new int[len];
		for (i = 0; i < len; i++) {
			list.add(num[i]);
		}
		Random r = new Random();
		for (i = 0, listlen = len; i < len; i++, listlen--) {
			n = r.nextInt(listlen);
			temp[i] = list.get(n);
			list.remove(n);
		}
		return temp;

	}

	public String getKeyspc() {
		return keySpc;
	}

	public void setKeyspc(String keySpc) {
		this.keySpc = keySpc;
	}

	public String getOutput0() {// 3des
		String output = null;
		try {
			// An empty or null entry gives an empty string without calling the cipher. An
			// exception inside ThreeDES leaves the result null.
			if (realpsw == null || "".equals(realpsw)) {
				output = "";
			} else {
				output = ThreeDES.encryptThreeDESECB(keySpc, realpsw);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	public String getOutput2() {// md5
		String output = null;
		try {
			if (realpsw == null || "".equals(realpsw)) {
				output = "";
			} else {
				// MD5 takes no key, so keySpc plays no part here.
				output = MD5.encrypt(realpsw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	public String getOutput1() {// ocx
		String output = null;
		try {
			// There is no empty check here, so an empty entry is still encoded and passed to PGX.
			// getBytes uses the platform default charset, and Base64.DEFAULT ends its output with
			// a newline.
			if (realpsw != null) {
				String plain = Base64.encodeToString(realpsw.getBytes(), Base64.DEFAULT);
				output = PGX.setChiper(keySpc, plain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 对外的set方法
	 * 
	 * @param listener
	 */
	public void setOnInputListener(OnInputListener listener) {
		// Replaces any listener set earlier.
		this.inputListener = listener;
	}

	/**
	 * 供调用的结果回调接口
	 */
	public interface OnInputListener {
		public void OnGetInput(String result);
	}

}
