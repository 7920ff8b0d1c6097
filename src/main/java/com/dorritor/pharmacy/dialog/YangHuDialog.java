/*
 * Shows a single-choice list of key/value entries in a rounded-row ListView. Tapping a row
 * dismisses the dialog and passes that entry's key and value to JiXingListener. The tv_no view
 * only dismisses the dialog. Rows display the value; the key only reaches the caller through the
 * listener.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.YangHuBean;

import java.util.List;

public class YangHuDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context = getContext();
	private List<YangHuBean.DataBean> mPersonTypeBean;
	private ListView list;
	private MyAdapter myadapter;
	private TextView tv_no;
	private String TypeID;

	public YangHuDialog(Context context, int themeResId, List<YangHuBean.DataBean> mPersonTypeBean, JiXingListener listener) {
		super(context, themeResId);
		this.mPersonTypeBean = mPersonTypeBean;
		this.TypeID = TypeID;
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gonggong);
		initView();
	}

	private void initView() {

		this.list = findViewById(R.id.list);
		this.tv_no = findViewById(R.id.tv_no);
		this.tv_no.setOnClickListener(this);
		myadapter = new MyAdapter(context, TypeID, mPersonTypeBean);
		list.setAdapter(myadapter);
		// The click position is used directly as an index into mPersonTypeBean, so the list and
		// the adapter must share the same order.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
													int position, long arg3) {
										// Dismisses before reading the entry and calling the
										// listener; the listener has no null check.
										dismiss();
										String value = mPersonTypeBean.get(position).getValue();
										String key = mPersonTypeBean.get(position).getKey();

										listener.jixing(key, value);

									}
								});
	}

	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<YangHuBean.DataBean> mPersonTypeBean;
		private String TypeID;
		public MyAdapter(Context ctx, String typeID, List<YangHuBean.DataBean> personTypeBean) {
			mContext = ctx;
			TypeID = typeID;
			mPersonTypeBean = personTypeBean;
		}

		@Override
		public int getCount() {
			return mPersonTypeBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mPersonTypeBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private RelativeLayout rl_list;
			private 	TextView tv_type;
		}

		@Override

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Reuses a recycled row only if it carries the ViewHolder tag; otherwise it inflates
			// adapter_deskout_item.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_deskout_item, null);
				holder = new ViewHolder();
				holder.rl_list= convertView.findViewById(R.id.rl_list);
				holder.tv_type= convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}
			final YangHuBean.DataBean mine = mPersonTypeBean.get(position);

			// With more than one entry, rows get first, center or last backgrounds. For example,
			// with four entries, positions 1 and 2 get the center one. A single entry gets the
			// lone-item background.
			if (mPersonTypeBean.size() > 1) {
				if (position == 0) {
					holder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
				} else if (position == mPersonTypeBean.size() - 1) {
					//item 如果是最后一条
					holder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
				} else {
					//其它位置的item
					holder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
				}
			} else if (mPersonTypeBean.size() == 1) {
				holder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
			}
			holder.tv_type.setText( mine.getValue());

			return convertView;
		}
	}

	private JiXingListener listener;
	/**
	 * The caller receives the entry's key as id and its value as membername.
	 */
	public interface JiXingListener {
		void jixing(String id,String membername);
	}

	/**
	 * Only the tv_no view is registered with this handler, so any other id falls through with no
	 * effect.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_no:
				dismiss();
				break;
		}
	}
}
