/*
 * Renders each nearby client as a row with name, distance and a sign button. The button image
 * follows the Boolean list handed over by setList. A tap remembers the row's holder and picks
 * ENROLLMENT_OUT or ENROLLMENT_IN from the row's flag. It then starts SignWithContentActivity for
 * result with the stored fix and the client id. When the activity gets RESULT_OK it calls
 * setSignBtnClicked, which flips the remembered row's flag and redraws. setList must run before
 * any row is drawn or clicked, because signList and location come only from it.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignListAdapter extends BaseAdapter {
	private SignListActivity ctx;
	private LayoutInflater inflater;
	/**
	 * setList copies into this list, so the caller may clear or reuse its own list later without
	 * changing the rows.
	 */
	private List<ClientVo> list;
	
	private ClientVo currentVo;
	
	/**
	 * Fix from the last setList; every button tap reads it, so the request carries that fix and
	 * not a new one.
	 */
	private BDLocation location;
	
	private String currentType;
	
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Shared with the caller, not copied; index i matches list index i.
	 */
	private List<Boolean> signList;
	public static final int REQUEST_SUCCESS = 1;// 请求成功
	public static final int REQUEST_FAIL = 2;// 请求失败
	public static final int REQUEST_BEGIN = 3;// 请求开始
	
	public static final String ENROLLMENT_IN = "ENROLLMENT_IN";
	private static final String ENROLLMENT_OUT = "ENROLLMENT_OUT";
	
	/**
	 * Holder of the last tapped row; setSignBtnClicked and requestSuccess use its position.
	 */
	private Holder currentHolder;
	

	public SignListAdapter(SignListActivity context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<ClientVo>();
		ctx = context;
	}
	
	/**
	 * Uses the given list directly, so a later setList clears and refills the caller's list.
	 */
	public SignListAdapter(SignListActivity context, List<ClientVo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		ctx = context;
	}

	public void setList(List<ClientVo> list, List<Boolean> signs, BDLocation location) {
		this.list.clear();
		this.list.addAll(list);
		this.location = location;
		this.signList = signs;
		notifyDataSetChanged();
	}

	public void addList(List<ClientVo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Adds without notifyDataSetChanged, so the list view is only updated after the next notify.
	 */
	public void addList(ClientVo vo) {
		this.list.add(vo);
	}

	public int getCount() {
		return list.size();
	}

	public ClientVo getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse their holder, so every field below is rebound on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sign_list_item, null);
			holder = new Holder();
			holder.tv_client_distance = (TextView) convertView
					.findViewById(R.id.tv_client_distance);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_client_name);
			holder.bt_client_sign = (ImageButton) convertView
					.findViewById(R.id.bt_client_sign);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ClientVo aliVo = getItem(position);
		if (aliVo != null) {
			holder.tv_name.setText(aliVo.getCompanyName());
		}
		// The distance is printed with a suffix, e.g. a distance of 150 shows "150米内".
		holder.tv_client_distance.setText(new StringBuilder(String.valueOf(aliVo
				.getDistance())).append("米内").toString());
		
		// The position is refreshed on every bind because a recycled view can move to another row.
		holder.position = position;
		
		holder.bt_client_sign.setOnClickListener(listener);
		// The holder is the button's tag, so the shared click listener can find the row.
		holder.bt_client_sign.setTag(holder);
		
		//判断最新的签入签出状态,显示为相应的按钮
		if(signList.get(position)) {
			holder.bt_client_sign.setImageResource(R.drawable.sign_item_out_btn);
		} else {
			holder.bt_client_sign.setImageResource(R.drawable.sign_item_btn);
		}
		return convertView;
	}
	
	/**
	 * Flips the remembered row, e.g. false becomes true after a sign-in, so the row now shows the
	 * sign-out button.
	 */
	public void setSignBtnClicked() {
		//取反
		signList.set(currentHolder.position, !signList.get(currentHolder.position));
		//刷新
		notifyDataSetChanged();
	}

	class Holder {
		int position;
		TextView tv_client_distance;
		TextView tv_name;
		ImageButton bt_client_sign;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			//保存当前的vo对象
			currentVo = getItem(holder.position);
			currentHolder = holder;
			String type = "";
			// As in the activity, location type 61 is reported as "GPS" and any other type as
			// "SINGAL_TOWER".
			if (location.getLocType() == 61) {
				type = "GPS";
			} else {
				type = "SINGAL_TOWER";
			}
			// A row whose flag is true (signed in, not out) requests ENROLLMENT_OUT; otherwise it
			// requests ENROLLMENT_IN.
			if(signList.get(currentHolder.position)) {
				//当前是签出
				currentType = ENROLLMENT_OUT;
			} else {
				//当前是签入
				currentType = ENROLLMENT_IN;
			}
			Bundle bundle = new Bundle();
			bundle.putString("event", "clickSignin");
			bundle.putString("address", location.getAddrStr());
			bundle.putDouble("lat", location.getLatitude());
			bundle.putDouble("lng", location.getLongitude());
			bundle.putString("type", type);
			bundle.putString("id", currentVo.getId());
			bundle.putString("enrollmentType", currentType);
			
			Intent intent = new Intent(ctx, SignWithContentActivity.class);
			intent.putExtras(bundle);
			// The activity starts the screen, so its onActivityResult receives the result under
			// REQUESTCODE.
			ctx.startActivityForResult(intent, SignListActivity.REQUESTCODE);
		}
	};

	// 对话框的点击处理事件
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener = new MyAlertDialog.MyOnClickListener() {

		// Only when confirmed, this builds the same request as the button listener for the row
		// stored in currentHolder.
		public void onClick(View v, boolean ok) {
			if (ok) {
				String type = "";
				if (location.getLocType() == 61) {
					type = "GPS";
				} else {
					type = "SINGAL_TOWER";
				}
				if(signList.get(currentHolder.position)) {
					//当前是签出
					currentType = ENROLLMENT_OUT;
				} else {
					//当前是签入
					currentType = ENROLLMENT_IN;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("event", "clickSignin");
				bundle.putString("address", location.getAddrStr());
				bundle.putDouble("lat", location.getLatitude());
				bundle.putDouble("lng", location.getLongitude());
				bundle.putString("type", type);
				bundle.putString("id", currentVo.getId());
				bundle.putString("enrollmentType", currentType);
				
				Intent intent = new Intent(ctx, SignWithContentActivity.class);
				intent.putExtras(bundle);
				ctx.startActivityForResult(intent, SignListActivity.REQUESTCODE);
			}
		}
	};
	/**
	 * 用来更新界面显示处理后的状态信息
	 * 
	 * @return void
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				requestSuccess(msg.obj);
				break;
			case REQUEST_FAIL:
				requestFail(msg.obj);
				break;
			case REQUEST_BEGIN:
				requestBegin();
				break;
			}
		};
	};
	/**
	 * 显示提示对话框
	 */
	private void showAlertDialog(String content) {
		
		MyAlertDialog alertDialog = new MyAlertDialog(ctx);
		alertDialog.setMyOnClickListener(myAlertDiClickListener);
		alertDialog.show();
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setMessage(content);
	}
	
	private void requestSuccess(Object obj) {
		myProgressDialog.cancel();
		String code = null;
		if(obj != null) {
			try {
				// A null reply or one that fails to parse leaves code null, and the reply then
				// counts as a normal success.
				JSONObject valueJson = new JSONObject(obj.toString());
				code = valueJson.getString("resultCode");
			} catch (Exception e) {
			}
		}
		try {
			// The branch is chosen by the flag before the update. For example, a flag of false
			// with code "0001998" shows the already-signed-in hint and then sets the flag to true
			// with the sign-out image.
			if(!signList.get(currentHolder.position)) {
				//提示签入
				if(code != null && code.equals("0001998")) {
					ShowHint.showShortPrompt(ctx, R.string.str_signin_alreadly);
				} else {
					ShowHint.showShortPrompt(ctx, R.string.str_handle_success);
				}
				signList.set(currentHolder.position, true);
				currentHolder.bt_client_sign.setImageResource(R.drawable.sign_item_out_btn);
			} else {
				//提示签出
				if(code != null && code.equals("0001999")) {
					ShowHint.showShortPrompt(ctx, R.string.str_signout_alreadly);
				} else {
					ShowHint.showShortPrompt(ctx, R.string.str_handle_success);
				}
				signList.set(currentHolder.position, false);
				currentHolder.bt_client_sign.setImageResource(R.drawable.sign_item_btn);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	/**
	 * 请求开始
	 * 
	 * @return void
	 */
	private void requestBegin() {
		myProgressDialog = new MyProgressDialog(ctx);
		// Unlike the list screen's dialog, this one cannot be dismissed by the user; only
		// requestSuccess or requestFail closes it.
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();
		myProgressDialog.setTitle(R.string.str_handling_apply);
		myProgressDialog.setMessage(R.string.str_progress_message);
		myProgressDialog.startRotate();
	}
	
	private void requestFail(Object obj) {
		myProgressDialog.cancel();
		ShowHint.showShortPrompt(ctx, R.string.str_submit_fail);
	}
}
