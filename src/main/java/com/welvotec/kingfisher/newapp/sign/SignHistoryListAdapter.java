/*
 * Backs the sign-history list, where each row shows a record's user name and its sign-in and
 * sign-out times. The activity replaces the rows through setList, which copies the given elements
 * into the adapter's own list and redraws. getView reuses recycled rows through a Holder that
 * caches their three text views.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.SignVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SignHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<SignVo> list;
	private Context ctx;
    /**
     * Parsing and then formatting with this pattern normalizes both times; DateFormat.parse reads
     * only a leading match, so any text after the minutes is dropped.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SignHistoryListAdapter(Context context) {
        inflater = (LayoutInflater.from(context));
        list = new ArrayList<SignVo>();
        ctx=context;
    }

    public SignHistoryListAdapter(Context context, List<SignVo> list) {
        inflater = (LayoutInflater.from(context));
        this.list = list;
        ctx=context;
    }

    /**
     * Clears the adapter's list and copies in the given elements rather than keeping the caller's
     * reference.
     */
    public void setList(List<SignVo> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addList(List<SignVo> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike the other two, this does not call notifyDataSetChanged, so the caller has to notify
     * after adding.
     */
    public void addList(SignVo ali) {
        this.list.add(ali);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SignVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.signhistory_list_item, null);
            holder = new Holder();

            holder.tv_sgin_user = (TextView) convertView.findViewById(R.id.tv_sgin_user);
            holder.tv_sign_begintime = (TextView) convertView.findViewById(R.id.tv_sgin_begintime);
            holder.tv_sign_endtime = (TextView) convertView.findViewById(R.id.tv_sgin_endtime);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SignVo aliVo = this.getItem(position);
        if (aliVo != null) {
            String user=null;
            if (aliVo.getUser()!=null){
				user=aliVo.getUser().getName();
            }
            // A missing user or user name shows as an empty string.
            if(user==null){
				user="";
            }
			holder.tv_sgin_user.setText(user);
			
			// A null or unparsable time throws, and the cell shows "-" instead.
			try {
				String inDate=sdf.format(sdf.parse(aliVo.getEnrollmentInDate()));
				holder.tv_sign_begintime.setText(inDate);
			} catch (Exception e) {
				holder.tv_sign_begintime.setText("-");
			}
			
			try {
				String ourDate=sdf.format(sdf.parse(aliVo.getEnrollmentOutDate()));
				holder.tv_sign_endtime.setText(ourDate);
			} catch (Exception e) {
				holder.tv_sign_endtime.setText("-");
			}
        }

        return convertView;
    }

    class Holder {
        TextView tv_sgin_user;
        TextView tv_sign_begintime;
        TextView tv_sign_endtime;
    }
}
