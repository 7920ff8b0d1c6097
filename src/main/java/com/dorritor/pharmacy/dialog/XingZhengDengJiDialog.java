/*
 * Shows a multi-select list of level entries with a checkbox on each row, and stores the selection
 * in the User store as it changes. Checking a row appends its name to one builder and its levelId
 * plus a comma to the other, then saves both builders to User. Unchecking removes that id and name
 * from the saved strings. The confirm button reads the saved id and name strings back from User,
 * not from the builders, and passes them to JiXingListener. Because the builders start empty in
 * initView, the first check made in a new dialog replaces whatever User held before.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiJFenBean;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.User;

import java.util.List;

public class XingZhengDengJiDialog extends Dialog {

	/**
	 * Field initialisers run after the Dialog constructor, so getContext() already returns the
	 * dialog's context here.
	 */
	private Context context = getContext();
	private  List<BianJiJFenBean.DataBean> mPersonTypeBean;
	private	ListView list;
	private MyAdapter myadapter;
	private TextView tv_no;
	//编辑 级分类
	private 	StringBuilder stringBuilder;
	/**
	 * Holds the selected level ids, each followed by a comma. Checking ids 3 then 7 gives "3,7,".
	 * The sibling builder holds the names joined with no separator.
	 */
	private 	StringBuilder stringBuilderes;
	private 	String levelId;
	private	String name;

	public XingZhengDengJiDialog(Context context, int themeResId, List<BianJiJFenBean.DataBean> mPersonTypeBean, JiXingListener listener) {
		super(context, themeResId);
		this.mPersonTypeBean = mPersonTypeBean;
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
		this.tv_no.setText("确定");
		// New builders are made each time the dialog is created. Values saved in User from an
		// earlier dialog stay there until a checkbox change overwrites them.
		this.stringBuilder=new StringBuilder();
		this.stringBuilderes=new StringBuilder();
		myadapter=new MyAdapter(context,mPersonTypeBean);
		this.list.setAdapter( myadapter);
		this.tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// The result comes from the User store, so it reflects the last saved selection,
				// including one kept from an earlier dialog if nothing was toggled this time.
				levelId = User.getInstance(getContext()).getLevelId();
				name = User.getInstance(getContext()).getLevelName();
				LogUtil.e("qqqqqqqqqqqqqqqqqqqqqqqqqe========" + levelId);
				LogUtil.e("eeeeeeeeeeeeeeeeeeee========" +name);
				listener.jixing(levelId,name);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<BianJiJFenBean.DataBean> mPersonTypeBean;

		public MyAdapter(Context ctx, List<BianJiJFenBean.DataBean> personTypeBean) {
			mContext = ctx;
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
			private TextView tv_type;
			private CheckBox cb_1;
		}

		@Override

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Reuses a recycled row only if it carries the ViewHolder tag set below; otherwise it
			// inflates a new row.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_dengji, null);
				holder = new ViewHolder();
				holder.rl_list = convertView.findViewById(R.id.rl_list);
				holder.tv_type = convertView.findViewById(R.id.tv_type);
				holder.cb_1= convertView.findViewById(R.id.cb_1);
				convertView.setTag(holder);
			}

			// The old listener is removed before the box is reset, so setChecked(false) does not
			// fire the uncheck branch and remove this row's id. As a result, every row is drawn
			// unchecked each time it is bound.
			holder.cb_1.setOnCheckedChangeListener(null);
			holder.cb_1.setChecked(false);
			final BianJiJFenBean.DataBean mine = mPersonTypeBean.get(position);

			// Rounded backgrounds depend on position. With three rows you get first, center and
			// last; a single row gets the lone-item background. getView is never called for an
			// empty list.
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

			holder.tv_type.setText(mine.getName());

			for (int i = 0; i < mPersonTypeBean.size(); i++) {
				// The lambda captures this row's position, so the toggle always refers to the
				// entry the row is currently showing.
				holder.cb_1.setOnCheckedChangeListener((compoundButton, b) -> {
					if(holder.cb_1.isChecked()){
					stringBuilder.append(mPersonTypeBean.get(position).getName());
					stringBuilderes.append(mPersonTypeBean.get(position).getLevelId());
					stringBuilderes.append(",");

					User.getInstance(mContext).saveLevelId(stringBuilderes.toString());
					User.getInstance(mContext).saveLevelName(stringBuilder.toString());

				}else{
					String ident = mPersonTypeBean.get(position).getLevelId();
					String name = mPersonTypeBean.get(position).getName();
					String identification = User.getInstance(mContext).getLevelId();
					String names = User.getInstance(mContext).getLevelName();
					// Runs only when the stored id list holds this id. The whole id entry and every
					// literal occurrence of the name are removed from the saved strings, and the
					// local builders are reset to match.
					String wrapped = "," + identification;
					if(wrapped.contains("," + ident + ",")) {
						// Worked example: the saved ids are "3,7," and 7 is unchecked. The wrapped
						// text ",3,7," becomes ",3,", and dropping the leading comma leaves "3,",
						// which keeps the trailing-comma format.
						String identt = wrapped.replace("," + ident + ",", ",").substring(1);
						User.getInstance(mContext).saveLevelId(identt);
						String namess = names.replace(name, "");
						User.getInstance(mContext).saveLevelName(namess);
						stringBuilderes.setLength(0);
						stringBuilderes.append(identt);
						stringBuilder.setLength(0);
						stringBuilder.append(namess);
					}
				}
	});	}


	return convertView;
		}
	}


 
	/**
	 * Set only through the constructor and called on confirm without a null check.
	 */
	private JiXingListener listener;
	public interface JiXingListener {
		void jixing(String id,String name);
	}

 
}
