/*
 * Builds an on-screen password keyboard in a PopupWindow that replaces the system keyboard for one
 * EditText. It offers a numeric pad and a letter pad stacked in one container, with only one
 * visible at a time. Each key press appends the real character to realpsw and an asterisk to
 * hidepsw, and the EditText shows only the asterisks. The three-argument constructor sizes and
 * draws both pads, then hooks focus and touch on the EditText to open the popup, which clears
 * earlier input. The confirm key hands the plain input to an OnInputListener, while the getOutput
 * methods return it encrypted with 3DES, digested with MD5, or passed to PGX.
 */
package cn.com.torlario.plugins.keyboard.fullkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Random;

public class MyKeyboardUtil
{
	/**
	 * Receives realpsw when the letter pad's confirm key is pressed; it may stay null, in which
	 * case confirm only closes the popup.
	 */
	private OnInputListener inputListener;

	/**
	 * Used to create every view, show toasts, look up drawables, and anchor the popup to its
	 * window.
	 */
	private Activity ctx;
	private PopupWindow popupWindow;
	/**
	 * keyboardView is the RelativeLayout holding both pads and is the popup's content; the other
	 * two are the pads themselves.
	 */
	private View keyboardView, keyboardViewNum, keyboardViewQwe;
	/**
	 * Twelve numeric keys in a 4x3 grid, stored row by row; indices 9, 10 and 11 form the bottom
	 * row (ABC, the tenth digit, backspace).
	 */
	private Button[] btnNumId = new Button[12];
	/**
	 * 31 letter-pad keys: 0–18 are the top two rows, 19 is shift, 20–26 are letters, 27 is
	 * backspace, and 28–30 are the 123, space and confirm keys.
	 */
	private Button[] btnQweId = new Button[31];
	/**
	 * Digit for each numeric key in layout order. Click listeners read it by index at click time,
	 * so a shuffled replacement is what they see.
	 */
	private int[] Num =
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
	/**
	 * The 26 letters in key order. Shift rewrites the entries in place to change their case, so
	 * the letter listeners, which read by index when clicked, append the new case.
	 */
	private String[] Qwe =
	{ "q", "w", "e", "r",
			"t", "y", "u", "i", "o",
			"p", "a", "s", "d", "f",
			"g", "h", "j", "k", "l",
			"z", "x", "c", "v", "b",
			"n", "m" };
	/**
	 * realpsw holds the characters actually typed and hidepsw holds one asterisk per character.
	 * Every key appends one character to each and backspace removes one from each, so their
	 * lengths stay equal.
	 */
	private String hidepsw = "", realpsw = "";
	/**
	 * Key passed to ThreeDES and PGX; it is null until setKeyspc is called.
	 */
	private String keySpc;
	/**
	 * Screen size in pixels, used to scale every key from a 720×1280 reference layout; it must be
	 * set before the pads are drawn.
	 */
	private int height, width;

	public EditText edittext;
	private MyKeyBoardConfig config;

	/**
	 * Sets no fields; the popup, pads and EditText hooks are created only by the three-argument
	 * constructor.
	 */
	public MyKeyboardUtil()
	{
	}

	/**
	 * 安全键盘输入
	 */
	public MyKeyboardUtil(Activity context, EditText editText,
			MyKeyBoardConfig config)
	{
		this.ctx = context;
		this.edittext = editText;
		this.config = config;
		// The metrics are read before initPopupWindow because drawing both pads uses width and
		// height.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.height = dm.heightPixels;
		this.width = dm.widthPixels;
		// initPopupWindow also reads config (random order and which pad is visible), so config
		// must already be assigned above.
		keyboardView = initPopupWindow();
		popupWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// TYPE_NULL keeps the system keyboard from opening for this field, so only the popup
		// supplies input.
		editText.setInputType(InputType.TYPE_NULL);
		/**
		 * 编辑框获取焦点，调出软键盘
		 */
		editText.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View arg0, boolean arg1)
			{
				if (arg1)
				{
					openKeyBoard();
				}
			}
		});
		/**
		 * 点击编辑框，调出软键盘
		 */
		editText.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				// This runs for every touch event delivered, so each one reopens the popup and
				// clears the current input; returning false lets the EditText still handle the
				// touch itself.
				openKeyBoard();
				return false;
			}
		});
	}

	/**
	 * 设置数字键盘按键
	 */
	public void showNumKeyboard()
	{
		// Shuffling assigns a new array to Num. This method runs only when the pad is drawn, so
		// the order stays fixed for the life of this object.
		if (config.isRandom())
		{
			Num = randomNum(Num);
		}
		// i walks the 12 buttons and k the 10 digits. Trace: buttons 0–8 get Num[0..8]; at i=9 k
		// is set to 8, the increment makes k=9 so button 10 gets Num[9]; at i=11 k becomes 10-1=9
		// and is not used for a digit.
		for (int i = 0, k = 0; i < btnNumId.length; i++, k++)
		{
			if (i == 9)
			{
				k = i - 1;
				btnNumId[i].setText("ABC");
				btnNumId[i].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The flag must be set before changeKeyBoard, since changeKeyBoard picks
						// the visible pad from config.
						config.setNum(false);
						changeKeyBoard();
					}
				});
			} else if (i == 10)
			{
				btnNumId[i].setText(Num[k] + "");
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(k));
			} else if (i == 11)
			{
				k = k - 1;
				btnNumId[i].setText("←");
				btnNumId[i].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						try
						{
							// Empty input leaves everything untouched; otherwise one character is
							// cut from both buffers and from the EditText text, keeping all three
							// the same length.
							if (!hidepsw.equals(""))
							{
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
						} catch (Exception e)
						{
							// The exception is printed and swallowed, so a failed backspace only
							// leaves the text as it was.
							e.printStackTrace();
						}
					}
				});
			} else
			{
				btnNumId[i].setText(Num[k] + "");
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(k));
			}
		}
	}

	public void showQweKeyboard()
	{
		if (config.isRandom())
		{
			Qwe = randomQwe(Qwe);
		}
		// Same mapping as the numeric pad. Letters 0–18 go to buttons 0–18; shift at 19 pins k to
		// 18, so buttons 20–26 get Qwe[19..25]; keys 27–30 each cancel the increment, keeping k at
		// 25 so no letter is consumed.
		for (int i = 0, k = 0; i < btnQweId.length; i++, k++)
		{
			if (i == 19)
			{
				k = i - 1;
				btnQweId[i].setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The case chosen follows the config flag, not the letters currently
						// shown.
						if (config.isUpperCase())
						{
							for (int j = 0; j < Qwe.length; j++)
							{
								Qwe[j] = Qwe[j].toLowerCase();
							}
							config.setUpperCase(false);
							Toast.makeText(ctx, "切换成小写", Toast.LENGTH_SHORT).show();
						} else
						{
							for (int j = 0; j < Qwe.length; j++)
							{
								Qwe[j] = Qwe[j].toUpperCase();
							}
							config.setUpperCase(true);
							Toast.makeText(ctx, "切换成大写", Toast.LENGTH_SHORT).show();
						}
						// Relabels the letter keys with the same index skips as the setup loop, so
						// each button shows the entry its listener will append.
						for (int i = 0, j = 0; i < btnQweId.length; i++, j++)
						{
							if (i == 19)
							{
								j = i - 1;
							} else if (i == 27)
							{
								j = j - 1;
							} else if (i == 28)
							{
								j = j - 1;
							} else if (i == 29)
							{
								j = j - 1;
							} else if (i == 30)
							{
								j = j - 1;
							} else
							{
								btnQweId[i].setText(Qwe[j]);
							}
						}
					}
				});
			} else if (i == 27)
			{
				k = k - 1;
				btnQweId[i].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						try
						{
							// Same backspace rule as the numeric pad: nothing happens on empty
							// input, otherwise one character is removed from both buffers and the
							// field.
							if (!hidepsw.equals(""))
							{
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
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				});
			} else if (i == 28)
			{
				k = k - 1;
				btnQweId[i].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						// Sets the flag first so changeKeyBoard shows the numeric pad.
						config.setNum(true);
						changeKeyBoard();
					}
				});
			} else if (i == 29)
			{
				k = k - 1;
				btnQweId[i].setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Space is stored as a real character and masked like any other key.
						realpsw = realpsw + " ";
						hidepsw = hidepsw + "*";
						edittext.setText(hidepsw);
					}
				});
			} else if (i == 30)
			{
				k = k - 1;
				btnQweId[i].setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Confirm closes the popup and passes the plain realpsw. The buffers are
						// not cleared here, so the getOutput methods still see the input until the
						// next openKeyBoard.
						popupWindow.dismiss();
						if (inputListener != null)
						{
							inputListener.OnGetInput(realpsw);
						}
					}
				});
			} else
			{
				btnQweId[i].setText(Qwe[k]);
				btnQweId[i].setOnClickListener(new OnQweBtnClickListener(k));
			}
		}
	}

	private View initPopupWindow()
	{
		// Both pads must exist before changeKeyBoard, which sets their visibility.
		keyboardViewNum = drawNumKeyboard();
		keyboardViewQwe = drawQweKeyboard();
		changeKeyBoard();
		// Both pads are added to one RelativeLayout so they overlap in the same place; the hidden
		// one is INVISIBLE rather than GONE, so it still counts when the container is measured.
		RelativeLayout rl = new RelativeLayout(ctx);
		rl.addView(keyboardViewNum);
		rl.addView(keyboardViewQwe);
		return rl;
	}

	private View drawNumKeyboard()
	{
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));
		RelativeLayout ll0 = new RelativeLayout(ctx);
		// The title row spans the full width and takes 72/1280 of the screen height, for example
		// 1080×108 px on a 1080×1920 screen.
		LayoutParams ll_title_param = new LayoutParams(width * 720 / 720,
				height * 72 / 1280);
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);
		LayoutParams ll_back_param = new LayoutParams(width * 94 / 720,
				height * 72 / 1280);
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);
		LayoutParams ll_line_param = new LayoutParams(width * 1 / 720,
				height * 72 / 1280);
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);
		iv_line.setBackgroundResource(MResource.getIdByName(ctx, "drawable",
				"keyboard_title_line"));
		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);

		LinearLayout.LayoutParams ll_outside_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);

		// Each key starts at a third of the width and 115/1280 of the height, for example 360×172
		// px on 1080×1920. Weight 1 shares any difference between the row width and the keys'
		// total evenly among the three keys.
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
		// Buttons are stored in btnNumId by grid position; showNumKeyboard adds labels and
		// listeners later.
		Button keyboard_btn;
		int i = 0;
		for (i = 0; i < 3; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 0)
			{
				ll1.addView(keyboard_btn, ll_ll1_param);
			} else
			{
				ll1.addView(keyboard_btn, ll_ll11_param);
			}
			btnNumId[i] = keyboard_btn;
		}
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
		for (i = 3; i < 6; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 3)
			{
				ll2.addView(keyboard_btn, ll_ll2_param);
			} else
			{
				ll2.addView(keyboard_btn, ll_ll22_param);
			}
			btnNumId[i] = keyboard_btn;
		}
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
		for (i = 6; i < 9; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 6)
			{
				ll3.addView(keyboard_btn, ll_ll3_param);
			} else
			{
				ll3.addView(keyboard_btn, ll_ll33_param);
			}
			btnNumId[i] = keyboard_btn;
		}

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

		for (i = 9; i < 12; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			// The bottom row uses the conf drawable for the ABC and backspace keys and the digit
			// drawable for the middle key.
			if (i == 9)
			{
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 10)
			{
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_num_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 11)
			{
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
		// Labels and listeners can be set only now that every btnNumId slot is filled.
		showNumKeyboard();

		return ll_outside;
	}

	private View drawQweKeyboard()
	{
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));
		RelativeLayout ll0 = new RelativeLayout(ctx);
		LayoutParams ll_title_param = new LayoutParams(width * 720 / 720,
				height * 72 / 1280);
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);
		LayoutParams ll_back_param = new LayoutParams(width * 94 / 720,
				height * 72 / 1280);
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);
		LayoutParams ll_line_param = new LayoutParams(width * 1 / 720,
				height * 72 / 1280);
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);
		iv_line.setBackgroundResource(MResource.getIdByName(ctx, "drawable",
				"keyboard_title_line"));
		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);

		LinearLayout.LayoutParams ll_outside_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll1_param.weight = 1;
		ll_ll1_param.leftMargin = 5;
		ll_ll1_param.rightMargin = 5;
		ll_ll1_param.bottomMargin = 10;
		ll_ll1_param.topMargin = 10;

		LinearLayout.LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll11_param.weight = 1;
		ll_ll11_param.leftMargin = 5;
		ll_ll11_param.rightMargin = 5;
		ll_ll11_param.bottomMargin = 10;
		ll_ll11_param.topMargin = 10;
		Button keyboard_btn;

		int i = 0;
		for (i = 0; i < 10; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setTextSize(14);
			// Turning off all-caps makes the label show the letter in the case stored in Qwe.
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			keyboard_btn.setPadding(0, 0, 0, 0);
			if (i == 0)
			{
				ll1.addView(keyboard_btn, ll_ll1_param);
			} else
			{
				ll1.addView(keyboard_btn, ll_ll11_param);
			}
			btnQweId[i] = keyboard_btn;
		}
		LinearLayout ll2 = new LinearLayout(ctx);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll2_param.weight = 1;
		ll_ll2_param.topMargin = 10;
		// The 35 px outer margins on the first and last of the nine second-row keys indent that
		// row relative to the ten-key row above.
		ll_ll2_param.leftMargin = 35;
		ll_ll2_param.bottomMargin = 10;
		ll_ll2_param.rightMargin = 5;

		LinearLayout.LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll22_param.weight = 1;
		ll_ll22_param.topMargin = 10;
		ll_ll22_param.leftMargin = 5;
		ll_ll22_param.bottomMargin = 10;
		ll_ll22_param.rightMargin = 5;

		LinearLayout.LayoutParams ll_ll23_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll23_param.weight = 1;
		ll_ll23_param.topMargin = 10;
		ll_ll23_param.leftMargin = 5;
		ll_ll23_param.bottomMargin = 10;
		ll_ll23_param.rightMargin = 35;

		for (i = 10; i < 19; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 10)
			{
				ll2.addView(keyboard_btn, ll_ll2_param);
			} else if (i == 18)
			{
				ll2.addView(keyboard_btn, ll_ll23_param);
			} else
			{
				ll2.addView(keyboard_btn, ll_ll22_param);
			}
			btnQweId[i] = keyboard_btn;
		}
		LinearLayout ll3 = new LinearLayout(ctx);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll3_param.weight = 1;
		ll_ll3_param.topMargin = 10;
		ll_ll3_param.leftMargin = 5;
		ll_ll3_param.bottomMargin = 10;
		ll_ll3_param.rightMargin = 5;

		LinearLayout.LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(
				width * 72 / 720, height * 115 / 1280);
		ll_ll33_param.weight = 1;
		ll_ll33_param.topMargin = 10;
		ll_ll33_param.leftMargin = 5;
		ll_ll33_param.bottomMargin = 10;
		ll_ll33_param.rightMargin = 5;
		for (i = 19; i < 28; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 19)
			{
				// Shift and backspace labels are fixed here; showQweKeyboard sets only the letter
				// labels.
				keyboard_btn.setText("↑");
				ll3.addView(keyboard_btn, ll_ll3_param);
			} else if (i == 27)
			{
				keyboard_btn.setText("←");
				ll3.addView(keyboard_btn, ll_ll33_param);
			} else
			{
				ll3.addView(keyboard_btn, ll_ll33_param);
			}
			btnQweId[i] = keyboard_btn;
		}

		LinearLayout ll4 = new LinearLayout(ctx);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(
				width * 2 * 72 / 720, height * 115 / 1280);
		ll_ll4_param.topMargin = 10;
		ll_ll4_param.leftMargin = 5;
		ll_ll4_param.bottomMargin = 10;
		ll_ll4_param.rightMargin = 5;

		LinearLayout.LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(
				width * 432 / 720, height * 115 / 1280);
		ll_ll44_param.topMargin = 10;
		ll_ll44_param.leftMargin = 5;
		ll_ll44_param.bottomMargin = 10;
		ll_ll44_param.rightMargin = 5;

		LinearLayout.LayoutParams ll_ll444_param = new LinearLayout.LayoutParams(
				width * 2 * 72 / 720, height * 115 / 1280);
		ll_ll444_param.topMargin = 10;
		ll_ll444_param.leftMargin = 5;
		ll_ll444_param.rightMargin = 5;
		ll_ll444_param.bottomMargin = 10;

		for (i = 28; i < 31; i++)
		{
			keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 28)
			{
				keyboard_btn.setText("123");
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 29)
			{
				keyboard_btn.setText("空格");
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 30)
			{
				keyboard_btn.setText("确定");
				ll4.addView(keyboard_btn, ll_ll444_param);
			}
			btnQweId[i] = keyboard_btn;
		}
		ll_outside.addView(ll0, ll_outside_param);
		ll_outside.addView(ll1, ll_outside_param);
		ll_outside.addView(ll2, ll_outside_param);
		ll_outside.addView(ll3, ll_outside_param);
		ll_outside.addView(ll4, ll_outside_param);
		// Labels and listeners can be set only now that every btnQweId slot is filled.
		showQweKeyboard();
		return ll_outside;
	}

	/**
	 * Stores a Qwe index, not a letter, so a click appends whatever Qwe holds at that index when
	 * pressed; this is how shift changes the typed case.
	 */
	class OnQweBtnClickListener implements OnClickListener
	{

		private int id;

		public OnQweBtnClickListener(int i)
		{
			id = i;
		}

		@Override
		public void onClick(View v)
		{
			realpsw = realpsw + Qwe[id];
			hidepsw = hidepsw + "*";
			edittext.setText(hidepsw);
		}
	}

	/**
	 * Stores a Num index, so a click appends the digit Num holds at that index when pressed.
	 */
	class OnNumBtnClickListener implements OnClickListener
	{

		private int id;

		public OnNumBtnClickListener(int i)
		{
			id = i;
		}

		@Override
		public void onClick(View v)
		{
			realpsw = realpsw + Num[id];
			hidepsw = hidepsw + "*";
			edittext.setText(hidepsw);
		}
	}

	/**
	 * 打开键盘
	 */
	public void openKeyBoard()
	{
		realpsw = "";
		hidepsw = "";
		// Every opening starts fresh: both buffers and the visible text are cleared, so input
		// typed before the popup was last closed is discarded.
		edittext.setText("");
		// Gives the popup a background drawable, which PopupWindow commonly needs before touches
		// outside it can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the activity's root view, at the bottom and centered horizontally, with no
		// offset.
		popupWindow.showAtLocation(ctx.getWindow().getDecorView().getRootView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// These flags are set after the popup is shown, and update() below applies them to the
		// window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false means no touch is consumed here, so every touch reaches the
				// popup's normal handling.
				return false;
			}
		});
		popupWindow.update();

	}

	/**
	 * 切换键盘
	 */
	public void changeKeyBoard()
	{
		// Only visibility changes and the typed input is kept, so one password can mix letters and
		// digits.
		if (config.isNum())
		{
			keyboardViewQwe.setVisibility(View.INVISIBLE);
			keyboardViewNum.setVisibility(View.VISIBLE);
		} else
		{
			keyboardViewQwe.setVisibility(View.VISIBLE);
			keyboardViewNum.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 关闭键盘
	 */
	public void closeKeyBoard()
	{
		// Only dismisses the popup; the buffers are kept, so the getOutput methods still return
		// the last input.
		popupWindow.dismiss();
	}

	/**
	 * Returns a new shuffled copy by drawing without replacement: each step picks a random index
	 * into a shrinking list, so 10 entries draw from 0–9, then 0–8, down to 0–0. The input array
	 * is left unchanged, and an empty array gives an empty result.
	 */
	public int[] randomNum(int[] num)
	{
		int size = num.length;
		int listlen = size;
		int[] temp = new int[size];
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++)
		{
			list.add(num[i]);
		}
		Random r = new Random();
		for (int j = 0; j < size; j++, listlen--)
		{
			int n = r.nextInt(listlen);
			temp[j] = list.get(n);
			// n is an int, so this calls ArrayList.remove(int index) and removes by position, not
			// by Integer value.
			list.remove(n);
		}
		return temp;
	}

	/**
	 * Same draw-without-replacement shuffle for strings; duplicate entries are kept as they are.
	 */
	public String[] randomQwe(String[] qwe)
	{
		int size = qwe.length;
		int listlen = size;
		String[] temp = new String[size];
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++)
		{
			list.add(qwe[i]);
		}
		Random r = new Random();
		for (int j = 0; j < size; j++, listlen--)
		{
			int n = r.nextInt(listlen);
			temp[j] = list.get(n);
			list.remove(n);
		}
		return temp;
	}

	public String getKeyspc()
	{
		return keySpc;
	}

	public void setKeyspc(String keyspc)
	{
		this.keySpc = keyspc;
	}

	/**
	 * Encrypts realpsw with 3DES in ECB mode under keySpc, which must be set through setKeyspc
	 * beforehand. Empty input returns "" and any exception returns null.
	 */
	public String getOutput0()
	{
		try
		{
			// 3DES(ECB) 加密输入的密码
			if (realpsw != null && !"".equals(realpsw))
			{
				return ThreeDES.encryptThreeDESECB(keySpc, realpsw);
			} else
			{
				return "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the MD5 digest of realpsw without any key; empty input returns "" and any exception
	 * returns null.
	 */
	public String getOutput2()
	{
		try
		{
			// MD5 摘要输入的密码
			if (realpsw != null && !"".equals(realpsw))
			{
				return MD5.encrypt(realpsw);
			} else
			{
				return "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the other two, empty input is not special-cased. realpsw is Base64-encoded from its
	 * bytes in the platform default charset and passed with keySpc to PGX.setChiper, whose result
	 * is returned, or null if an exception is thrown.
	 */
	public String getOutput1()
	{
		String result = null;
		try
		{
			// 将输入的密码字符转换成字节码
			if (realpsw != null)
			{
				// With Base64.DEFAULT the encoded text ends with a line break, and that line break
				// is part of what PGX receives.
				String pwBase64 = Base64.encodeToString(realpsw.getBytes(),
						Base64.DEFAULT);
				result = PGX.setChiper(keySpc, pwBase64);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public void setOnInputListener(OnInputListener listener)
	{
		inputListener = listener;
	}

	/**
	 * Callback for the confirm key. Only the letter pad has a confirm key, so input typed on the
	 * numeric pad is delivered only after switching to letters.
	 */
	public interface OnInputListener
	{
		void OnGetInput(String input);
	}
}
