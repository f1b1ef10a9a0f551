/*
 * Full-screen pager that previews the selected photos and lets the user delete them. onCreate
 * copies Bimp's shared lists and count into local ones, decodes each path into one ImageView page,
 * and opens at the "ID" intent index. Delete edits the local lists, removes the file and writes
 * the lists back to Bimp; the back button and back key also write them back. currentIndex, set by
 * the page listener, is the index delete works on, so pages, bmp and drr must stay aligned by
 * index.
 */
package com.eltetec.selectphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.dialog.ActionSheetDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看相册
 */
public class PhotoActivity extends BaseActivity
{
	private final String TAG = "PhotoActivity";

	private RelativeLayout photo_relativeLayout;
	private ViewPager pager;
	private MyPageAdapter adapter;
	private int currentIndex;
	private ArrayList<View> listViews = null;

	/**
	 * Local lists. After a delete or a back press these same list objects are assigned into Bimp,
	 * so Bimp then shares them with this activity.
	 */
	private List<Bitmap> bmp = new ArrayList<Bitmap>();// 保存所有选中的图片
	private List<String> drr = new ArrayList<String>(); // 保存所有选中的图片的路径
	/**
	 * Mirrors Bimp.max and is decremented on each delete.
	 */
	private int max;

	/**
	 * Names of deleted files; only appended to here.
	 */
	private List<String> del = new ArrayList<String>();

	private TextView mTextPicNum = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);

		initTopbar();

		// 设置视图可见与隐藏
		setViewVisible();
		// Copied element by element, so edits here do not reach Bimp until the lists are written
		// back.
		for (int i = 0; i < Bimp.bmp.size(); i++)
		{
			bmp.add(Bimp.bmp.get(i));
		}
		for (int i = 0; i < Bimp.drr.size(); i++)
		{
			drr.add(Bimp.drr.get(i));
		}

		max = Bimp.max;

		// 删除照片
		mRightImage.setImageResource(R.drawable.icon_delete);
		mRightImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Log.v(TAG, "删除照片");
				// With one page left, the whole selection is cleared, including Bimp.max,
				// FileUtils.deleteDir runs, and the screen closes.
				if(listViews.size() == 1){
					new ActionSheetDialog(PhotoActivity.this).builder().setTitle("要删除这张照片吗？")
															  .addSheetItem("删除",ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener()
															  {
				
																  @Override
																  public void onClick(int which)
																  {
																	   Bimp.bmp.clear();
																	   Bimp.drr.clear();
                                                                        Bimp.max = 0;
                                                                        FileUtils.deleteDir();
				                                            PhotoActivity.this.finish();
																  }
															  }).show();
				}else{
					new ActionSheetDialog(PhotoActivity.this).builder()
					.setTitle("确认删除这张照片吗？")
					.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// After the last page is deleted, currentIndex can be one past
									// the end, so it is clamped to the last index.
									if (currentIndex == drr.size()) {
										currentIndex = drr.size() - 1;
									}
									// fileName is the last path segment without its extension,
									// e.g. "/sd/photo/abc.jpg" gives "abc"; FileUtils.delFile is
									// then asked to delete "abc.JPEG".
									String fileName = drr.get(currentIndex).substring(drr.get(currentIndex).lastIndexOf("/") + 1, drr.get(currentIndex).lastIndexOf("."));
									// The same index is removed from both lists, keeping them
									// parallel with the pages.
									bmp.remove(currentIndex);
									drr.remove(currentIndex);

									del.add(fileName);
									FileUtils.delFile(fileName + ".JPEG");

									Bimp.bmp = bmp;
									Bimp.drr = drr;

									max--;
									Bimp.max = max;

									// All views leave the pager and the current page is dropped
									// from listViews. Because getItemPosition returns
									// POSITION_NONE, notifyDataSetChanged makes the pager rebuild
									// every page.
									pager.removeAllViews();
									listViews.remove(currentIndex);
									adapter.setListViews(listViews);
									adapter.notifyDataSetChanged();
									
									// The counter is 1-based; currentIndex keeps its number, so
									// deleting page 3 of 5 shows "3/4", which is now the following
									// photo.
									if (currentIndex==0) {
										mMiddleText.setText("1/" + bmp.size());
									}else {
										mMiddleText.setText((currentIndex + 1) + "/"+ bmp.size());
									}
								}
							}).show();
				}
				
			}
		});
		
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// Writes the local state to Bimp before finishing, the same as the back key does.
				Bimp.bmp = bmp;
				Bimp.drr = drr;
				Bimp.max = max;
				PhotoActivity.this.finish();
				
			}

		} );
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		// Page i is built from drr[i], so pages line up with drr.
		for (int i = 0; i < drr.size(); i++)
		{
			try
			{
				// Each path is decoded to roughly 640 px. A file that cannot be read adds an empty page.
				initListViews(Bimp.revitionImageSize(drr.get(i).toString(),640)); // 初始化滑动控件
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				initListViews(null);
			} catch (IOException e)
			{
				e.printStackTrace();
				initListViews(null);
			}
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);

		// The "ID" extra picks the first page shown and defaults to 0.
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(id);
		mMiddleText.setText((id + 1) + "/" + bmp.size());
		

	}

	private void setViewVisible()
	{
		mLeftText.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.VISIBLE);

	}

	/**
	 * Creates listViews on first use. Each bitmap, null included, becomes one black full-size
	 * page, so a failed decode still keeps page indexes aligned with drr.
	 */
	private void initListViews(Bitmap bm)
	{
		if (listViews == null)
		{
			listViews = new ArrayList<View>();
		}

		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		// Records the shown page for the delete action and updates the "n/total" counter.
		public void onPageSelected(int arg0)
		{
			Log.v(TAG, "arg0--------------192----------" + arg0);
			mMiddleText.setText((arg0 + 1) + "/" + bmp.size());
			currentIndex = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		public void onPageScrollStateChanged(int arg0)
		{

		}
	};

	/**
	 * size is cached and refreshed only by the constructor or setListViews, so setListViews must
	 * follow any change to the view list.
	 */
	class MyPageAdapter extends PagerAdapter
	{

		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			this.size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			this.size = listViews == null ? 0 : listViews.size();
		}

		public int getCount()
		{
			return size;
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged remove and recreate every page, which
		 * the delete flow relies on after removing a view.
		 */
		public int getItemPosition(Object object)
		{
			Log.v(TAG, "POSITION_NONE--243------------2");
			return POSITION_NONE;
		}

		/**
		 * Positions are taken modulo size; for example, position 5 with 4 pages maps to view 1.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0)
		{
		}

		/**
		 * The view is added at index 0. An exception is only printed, and the same view is still
		 * returned as the page key.
		 */
		public Object instantiateItem(View arg0, int arg1)
		{
			try
			{
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			Log.v(TAG, "arg1--243-----------" + arg1);
			return listViews.get(arg1 % size);
		}

		/**
		 * Pages are keyed by the view itself, matching what instantiateItem returns.
		 */
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}

	/**
	 * The back key writes the local lists and count to Bimp, then leaves the rest to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Bimp.bmp = bmp;
			Bimp.drr = drr;
			Bimp.max = max;
		}
		return super.onKeyDown(keyCode, event);
	}

}
