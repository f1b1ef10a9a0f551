/*
 * Base for detail screens that show comments under a header: it merges each page of comments into
 * the list, reports failed requests, and shows a comment's second-level replies in a dialog.
 * Subclasses call onPageLoaded with each parsed page, showChildDialog with the raw JSON of a
 * replies request, and removeChild after deleting a reply. The dialog, its list and its adapter
 * are built once and reused. Paging state such as PageIndex, PageSize and mLoadMore comes from
 * ActivityListViewBase.
 */
package com.eltetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eltetec.R;
import com.eltetec.adapter.AdapterCommon;
import com.eltetec.bean.PubComment;
import com.eltetec.ui.active.ImagePagerActivity;
import com.eltetec.ui.more.ActivityMoreOtherProfile;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 详情页（动态、话题、活动、回答会话）的共同部分：评论列表分页、请求出错的提示、
 * 全部二级回复的对话框、打开个人资料和大图浏览。
 */
public abstract class ActivityDetailBase extends ActivityListViewBase implements
		View.OnClickListener {

	/**
	 * 全部二级回复（6027）
	 */
	protected Dialog mChildDialog = null;
	/**
	 * Backing list of mChildAdapter; it is cleared and refilled in place so the adapter built on
	 * it keeps seeing the current replies.
	 */
	protected ArrayList<Object> mChildList = new ArrayList<Object>();
	protected AdapterCommon mChildAdapter = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// closed here.
		if (mChildDialog != null && mChildDialog.isShowing()) {
			mChildDialog.dismiss();
		}
	}

	/**
	 * 一页列表到达：第一页替换，其余追加；满一页才可能还有下一页
	 */
	protected void onPageLoaded(List<Object> list, List<?> data, BaseAdapter adapter) {
		// PageIndex 0 means the first page was requested, so subclasses reset it to 0 before a
		// reload to have the list replaced.
		if (PageIndex == 0) {
			list.clear();
		}
		list.addAll(data);
		// Only a page exactly PageSize long may have a successor: if PageSize were 10, a page of
		// 10 sets mLoadMore and moves PageIndex from 0 to 1, while a page of 6 keeps PageIndex, so
		// a later request repeats that index.
		mLoadMore = data.size() == PageSize;
		mLoadCountIs15 = mLoadMore;
		if (mLoadMore) {
			PageIndex++;
		}
		adapter.notifyDataSetChanged();
		onRefreshComplete();
		onFooterRefreshComplete();
	}

	/**
	 * 请求失败：允许再刷新，结束加载，提示服务器的消息
	 */
	protected void showRequestError(Object error) {
		// A failed request re-enables refreshing through the shared flag in MyApp.
		MyApp.getInstance().setAllowRefresh(true);
		dismissLoading();
		if (mListView != null) {
			onRefreshComplete();
		}
		try {
			// error is expected to be the reply JSONObject; anything else makes the cast throw,
			// and the empty catch then skips the toast.
			JSONObject jsonObject = (JSONObject) error;
			getToast(JsonResult.getHttpMsg(jsonObject),
					JsonResult.getHttpCode(jsonObject), 2).show();
		} catch (Exception e) {
		}
	}

	/**
	 * 二级回复列表到达：在对话框里显示，行视图是 itemView
	 */
	protected void showChildDialog(String json, Class<?> itemView) throws Exception {
		ResponseDo<PubComment[]> responseDo = JsonUtils.getResult(json, PubComment[].class);
		mChildList.clear();
		if (responseDo.getResult() != null) {
			for (PubComment comment : responseDo.getResult()) {
				mChildList.add(comment);
			}
		}
		// Built only on the first call, so the itemView passed then sets the row views for every
		// later call.
		if (mChildDialog == null) {
			mChildDialog = new Dialog(mContext);
			mChildDialog.setTitle(R.string.title_all_reply);
			ListView listView = new ListView(mContext);
			mChildAdapter = new AdapterCommon(mContext, mChildList, this,
					itemView.getConstructor(Context.class));
			listView.setAdapter(mChildAdapter);
			mChildDialog.setContentView(listView);
		}
		mChildAdapter.notifyDataSetChanged();
		mChildDialog.show();
	}

	/**
	 * 删掉的二级回复从对话框里移除
	 */
	protected void removeChild(Object item) {
		// List.remove drops the first element equal to item and does nothing if none is found.
		mChildList.remove(item);
		if (mChildAdapter != null) {
			mChildAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 回复某人时输入框取得焦点并弹出软键盘
	 */
	protected void showSoftInput(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}

	protected void openProfile(long userId) {
		// Negative IDs open nothing.
		if (userId < 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityMoreOtherProfile.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * 大图浏览，从第 index 张开始
	 */
	protected void openImages(int index, String[] urls, String[] contents) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// index selects the first image shown in urls; contents is read at the same positions as
		// urls.
		intent.putExtra(ImagePagerActivity.mParamImageIndex, index);
		intent.putExtra(ImagePagerActivity.mParamImageUrls, urls);
		intent.putExtra(ImagePagerActivity.mParamImageContent, contents);
		startActivity(intent);
	}
}
