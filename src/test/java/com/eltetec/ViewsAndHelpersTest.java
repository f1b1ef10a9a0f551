/*
 * Checks pieces that are tested on their own rather than through a screen: a list row bound twice
 * with different object types, a bean's parcel round trip, the protocol splitter, and a region
 * view reused after clear. Each test builds its own activity or object, and forgetEarlierScreens
 * runs before and after every test so no screen from another test stays behind.
 */
package com.eltetec;

import static com.eltetec.testing.Steps.forgetEarlierScreens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import android.app.Activity;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.eltetec.adapter.itemview.ItemViewMyAttention;
import com.eltetec.bean.DynamicContent;
import com.eltetec.bean.DynamicContentNew;
import com.eltetec.protocol.ProtocolUtil;
import com.eltetec.testing.HttpcoreFirstTestRunner;
import com.eltetec.ui.view.RegionView;
import com.eltetec.utils.EnumConstDef;

/** Rows, views, helpers and beans that no screen of the tree uses yet. */
@RunWith(HttpcoreFirstTestRunner.class)
public class ViewsAndHelpersTest {

	@Before
	@After
	public void freshStart() throws Exception {
		forgetEarlierScreens();
	}

	@Test
	public void aFollowedHelpRequestIsLabelledAsOneAfterTheRowShowedAShare() {
		ItemViewMyAttention row = new ItemViewMyAttention(Robolectric.buildActivity(Activity.class).setup().get());
		// The first bind at position 0 uses the share type and the second, at position 1, uses the
		// help type; the label must show the second type's text rather than keep the first one's.
		row.bindData(followed(EnumConstDef.ObjType.ObjType_WZ), null, 0, -1);
		row.bindData(followed(EnumConstDef.ObjType.ObjType_QZ), null, 1, -1);
		assertEquals("求助", ((TextView) row.findViewById(R.id.type)).getText().toString());
	}

	/**
	 * Sets a nickname, creation time, title, summary and position, so the only difference between
	 * the two binds is the object type.
	 */
	private static DynamicContent followed(EnumConstDef.ObjType type) {
		DynamicContent content = new DynamicContent();
		content.setObjType(type.getValue());
		content.setNickName("老王");
		content.setCreateTime(new Date());
		content.setObjTitle("周末去哪");
		content.setObjSummary("周末去哪");
		content.setLatitude(30.27);
		content.setLongitude(120.15);
		return content;
	}

	@Test
	public void aPostWithoutACountOrSexTravelsAsAParcel() {
		// Only the summary is set and every other field keeps its default, so both the write and
		// the read have to cope with unset values.
		DynamicContentNew post = new DynamicContentNew();
		post.setObjSummary("谁能借我一把伞");
		Parcel parcel = Parcel.obtain();
		post.writeToParcel(parcel, 0);
		// Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote; without
		// this the read would begin at the end of the written data.
		parcel.setDataPosition(0);
		assertEquals("谁能借我一把伞", DynamicContentNew.CREATOR.createFromParcel(parcel).getObjSummary());
		parcel.recycle();
	}

	@Test
	public void splittingKeepsEveryPartBeyondTheFourth() {
		// Copying to length 5 pads with nulls when split returns fewer parts and drops anything
		// past the fifth, so the comparison passes only if parts beyond the fourth come back in
		// order.
		assertArrayEquals(new String[] { "a", "b", "c", "d", "e" },
				Arrays.copyOf(ProtocolUtil.split("a,b,c,d,e", ","), 5));
	}

	@Test
	public void aClearedRegionViewIsBuiltAgainOnItsNextAttach() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RegionView region = new RegionView(activity);
		region.setListViewAdapter(Arrays.asList("杭州", "宁波"), android.R.layout.simple_list_item_1, null,
				android.R.layout.simple_list_item_1);
		activity.setContentView(region);
		// Clearing and then detaching the view lets the second setContentView attach it again;
		// after that attach the view must hold exactly one child.
		region.clear();
		((ViewGroup) region.getParent()).removeView(region);
		region.setListViewAdapter(Arrays.asList("苏州"), android.R.layout.simple_list_item_1, null,
				android.R.layout.simple_list_item_1);
		activity.setContentView(region);
		assertEquals(1, region.getChildCount());
	}
}
