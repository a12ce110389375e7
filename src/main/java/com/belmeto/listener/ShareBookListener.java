/*
 * Handles taps on the share-contacts screen: the back button, the select-all toggle, the send
 * button and list rows. Each handler writes selection state straight into the ShareBook activity's
 * public fields (itemCheckedMap, checkedVector, isSelectedAll, listSize). The toggle and row
 * handlers then call isAll to bring the select-all label, its background and the checked counter
 * back in line with those fields. List position 0 is ignored and later rows are shifted by one, so
 * row p stands for contact index p - 1.
 */
package com.belmeto.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pack.ScreenManager;
import com.belmeto.poker.R;
import com.belmeto.poker.ShareBook;

public class ShareBookListener implements View.OnClickListener, 
CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener{
	/**
	 * Screen whose public selection fields and views every handler reads and writes; it is set
	 * once in the constructor.
	 */
	private ShareBook activity;
	private Intent intent;
	public ShareBookListener(ShareBook sharebook) {
		activity = sharebook;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.share_buttonText:
			//判断是否全选
			if (!activity.isSelectedAll) {
				activity.listSize = ShareBook.sharePhone.size();
				for (int i = 0; i < activity.listSize; i++) {
					activity.itemCheckedMap.put(i, true);
					activity.checkedVector.add(i);
				}
				activity.isSelectedAll = true;
				activity.updateAdapter();
				activity.checkedNum.setText(String.valueOf(ShareBook.sharePhone.size()));
			} else {
				activity.cancelChecked();
				activity.updateAdapter();
			}
			// Runs after either branch, so isSelectedAll and the button text come from the counts
			// rather than from the branch taken.
			isAll();
			break;
		case R.id.share_shareText:
			// Sending needs at least one checked contact. The button is made unclickable before
			// the dialog opens, so a second tap cannot start another send.
			if (activity.checkedVector.size() > 0) {
				//显示发送短信的消息
	    		activity.shareButton.setClickable(false);
				activity.shareMessDialog();
			} else {
				Toast.makeText(activity, R.string.share_selectcontact, Toast.LENGTH_SHORT).show();
			}
			break;
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v("ListenerTag", "position:" + position);
		// Position 0 is skipped; tapping position 3, for example, toggles contact index 2 in both
		// itemCheckedMap and checkedVector.
		if (position != 0) {
			// The row's ViewHold comes from the view tag; toggling its checkbox first gives the
			// new state that is then stored.
			ShareBook.ViewHold vh = (ShareBook.ViewHold) view.getTag();
			vh.check.toggle();
			boolean isCheck = vh.check.isChecked();
			activity.itemCheckedMap.put(position - 1, isCheck);
			//如果选中将position-1所在的对应的选中和未选中值放入到已选中的item的Set中去
			if (isCheck) {
				activity.checkedVector.add(position - 1);
			} else {
				//否则从中删除
				activity.checkedVector.remove(position - 1);
				activity.isSelectedAll = false;
			}
			isAll();
		}
	}
	
	public void isAll() {
		// All count as selected only when the number checked equals listSize and the list is not
		// empty; without the second test an empty list would read as 0 == 0 and be marked all
		// selected.
		if ((activity.checkedVector.size() == activity.listSize) && (activity.listSize != 0)) {
			activity.isSelectedAll = true;
			activity.selectAll.setText(activity.getString(R.string.cancel));
		} else {
			activity.isSelectedAll = false;
			activity.selectAll.setText(activity.getString(R.string.share_selectall));
		}
		//修改已选取的数量的显示
		int checkedNum = activity.checkedVector.size();
		// The counter is visible only while something is checked; with three checked it shows "3".
		if (checkedNum > 0) {
			activity.checkedNum.setVisibility(View.VISIBLE);
			activity.checkedNum.setText(String.valueOf(checkedNum));
			activity.selectAll.setBackgroundResource(R.drawable.share_selected);
		} else {
			activity.checkedNum.setVisibility(View.INVISIBLE);
			activity.selectAll.setBackgroundResource(R.drawable.share_shareclick);
		}
	}

}
